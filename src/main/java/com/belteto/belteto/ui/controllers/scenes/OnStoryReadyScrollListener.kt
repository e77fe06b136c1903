/*
 * Pages in comments as the list is scrolled. On each onLoadMore call from
 * EndlessRecyclerViewScrollListener, it first re-sets the adapter with the comments the presenter
 * already holds. It then asks the presenter for the next batch for the story.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belteto.belteto.common.listeners.EndlessRecyclerViewScrollListener

class OnStoryReadyScrollListener internal constructor(
        private val owner: OnStoryReadyAction,
        private val layoutManager: LinearLayoutManager,
        manager: LinearLayoutManager,
        threshold: Int,
        startPage: Int
) : EndlessRecyclerViewScrollListener(
        manager,
        threshold,
        startPage) {

    override fun onLoadMore(
            page: Int,
            totalItemsCount: Int,
            view: RecyclerView?
    ) {
        // page, totalItemsCount and view are not used here; getStoryComments receives only the
        // story id.
        val comments = owner.controller.presenter.getCurrentlyDisplayedComments()
        owner.controller.adapterController
                .setData(
                        comments,
                        owner.controller.commentItemListener,
                        true,
                        !owner.controller.presenter.isUserAnonymous())

        // Then fetch the next set of comments.
        owner.controller.presenter.getStoryComments(owner.story.id)
    }
}
