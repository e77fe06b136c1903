/*
 * Renders a profile's story feed as one group per story plus an optional loading row, and tracks
 * which story rows are on screen. Attach and detach callbacks queue story ids into pending start
 * and stop lists. observeVisibleItems reconciles those lists against the currently observed set,
 * tells the listener what changed, then clears both queues.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.os.Handler
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.bixlabs.bkotlin.addIfNotExist
import com.belteto.belteto.mvp.presenter.models.FeedModel
import com.belteto.belteto.ui.adapters.controllers.base.DelayedTyped3Controller
import com.belteto.belteto.ui.adapters.groups.StoriesFeedStoryGroup
import com.belteto.belteto.ui.adapters.listeners.FeedStoryObservationListener
import com.belteto.belteto.ui.adapters.listeners.StoryClickListener
import com.belteto.belteto.ui.adapters.models.LoadingMoreModel_
import java.util.Collections

@Deprecated("Feed has been moved to RN",
    ReplaceWith("Nothing")
)
class ProfileStoriesFeedAdapterController(
    private val observationListener: FeedStoryObservationListener? = null,
    private val writingStories: Boolean = false
): DelayedTyped3Controller<FeedModel, StoryClickListener, Boolean>(300) {

    /**
     * An id sits in at most one of the two pending lists, because attach and detach each remove it
     * from the other.
     */
    private val shouldObserveItems = Collections.synchronizedList(mutableListOf<String>())
    private val shouldStopObservingItems = Collections.synchronizedList(mutableListOf<String>())
    private val currentlyObservingItems = Collections.synchronizedList(mutableListOf<String>())

    fun setData(feed: FeedModel, clickListener: StoryClickListener, isLoadingMore: Boolean) {
        // The extra flag is true when the adapter is still empty, the feed has no stories, or more
        // items are loading.
        super.internalSetData(feed, clickListener, isLoadingMore, adapter.isEmpty || feed.stories.isEmpty() || isLoadingMore)
    }

    override fun buildModels(feed: FeedModel, listener: StoryClickListener, isLoadingMore: Boolean) {
        feed.stories.forEach {
            add(
                StoriesFeedStoryGroup(it, writingStories, listener).apply {
                    id(it.id)
                }
            )
        }

        LoadingMoreModel_()
            .id("load_more")
            .addIf(isLoadingMore, this)
    }

    override fun onViewAttachedToWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewAttachedToWindow(holder, model)
        // Only the row at position 0 starts a reconcile, and it waits 300 ms, so rows attached
        // during that window are already queued when it runs.
        if (holder.adapterPosition == 0) {
            Handler().postDelayed({
                observeVisibleItems()
            }, 300)
        }

        if (model  is StoriesFeedStoryGroup) {
            shouldObserveItems.addIfNotExist(model.story.id)
            this.shouldStopObservingItems.remove(model.story.id)
        }
    }

    override fun onViewDetachedFromWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewDetachedFromWindow(holder, model)

        if (model is StoriesFeedStoryGroup) {
            this.shouldObserveItems.remove(model.story.id)
            this.shouldStopObservingItems.addIfNotExist(model.story.id)
        }
    }

    fun observeVisibleItems() {
        // Only ids that are currently observed get a stop call; an id queued to stop but never
        // observed is simply dropped by the clear below.
        this.currentlyObservingItems.intersect(shouldStopObservingItems).forEach {
            this.currentlyObservingItems.remove(it)
            this.shouldStopObservingItems.remove(it)
            observationListener?.onStoryShouldStopObserving(it)
        }

        // Iterating a synchronized list requires holding its lock
        synchronized(this.shouldObserveItems) {
            this.shouldObserveItems.forEach {
                // addIfNotExist is true only for a newly added id, so a story already being
                // observed is not reported again.
                if (this.currentlyObservingItems.addIfNotExist(it)) {
                    this.observationListener?.onStoryShouldObserve(it)
                }
            }
        }

        // Both queues empty after each reconcile, so a row must attach or detach again before it
        // is queued.
        this.shouldObserveItems.clear()
        this.shouldStopObservingItems.clear()
    }

    // Swallowed model exceptions are ignored
    override fun onExceptionSwallowed(exception: RuntimeException) {
    }
}
