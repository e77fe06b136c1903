/*
 * Lays out the comments screen once the story is ready. Forum posts get their original thread set
 * up; other stories lose the list's top margin and the thread container. Both paths then give the
 * comments list a reversed vertical layout manager, a paging scroll listener and its adapter. They
 * also attach the Send handler, set up the mentions list and set hasBeenLayedOut.
 */
package com.belteto.belteto.ui.controllers.scenes

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.belteto.belteto.R
import com.belteto.belteto.domain.models.feed.BaseFeedElement

internal class OnStoryReadyAction(
        val controller: CommentsController,
        val story: BaseFeedElement
) : (CommentsController.CommentsControllerBinder) -> Unit {

    override fun invoke(binder: CommentsController.CommentsControllerBinder) {
        if (controller.isForumPost) {
            controller.setupOriginalForumThread()
        } else {
            // Clones root's current constraints, sets the comments list's top margin to 0 and
            // writes the set back to root.
            val set = ConstraintSet()
            set.clone(binder.root)
            set.setMargin(R.id.comments_controller_reyclerview_comments,
                    ConstraintSet.TOP, 0)
            set.applyTo(binder.root)
            binder.originalForumThreadContainer.gone()
        }

        // With reverseLayout set to true, position 0 is laid out at the bottom of the list.
        val layoutManager = LinearLayoutManager(controller.context,
                RecyclerView.VERTICAL,
                true)

        // The same manager is passed twice, once for the listener's own field and once to its base
        // class. 5 is the threshold and 0 the start page.
        controller.loadMoreListener = OnStoryReadyScrollListener(this, layoutManager, layoutManager, 5, 0)

        binder.commentField.setOnEditorActionListener(
                CommentFieldEditorActionListener(this, binder))
        binder.recycler.layoutManager = layoutManager
        binder.recycler.setRemoveAdapterWhenDetachedFromWindow(false)
        binder.recycler.addOnScrollListener(controller.loadMoreListener)
        binder.recycler.setController(controller.adapterController)
        binder.recycler.hide()
        binder.recyclerMentions.layoutManager =
                LinearLayoutManager(controller.context)
        binder.recyclerMentions.setRemoveAdapterWhenDetachedFromWindow(false)
        binder.recyclerMentions.setController(controller.mentionsAdapterController)
        controller.hasBeenLayedOut = true
    }
}
