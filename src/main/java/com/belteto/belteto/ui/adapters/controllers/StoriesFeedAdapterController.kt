package com.belteto.belteto.ui.adapters.controllers

import android.os.Handler
import android.view.View
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.bixlabs.bkotlin.addIfNotExist
import com.belteto.belteto.common.enums.CarouselElementType
import com.belteto.belteto.domain.models.feed.FeedCarouselModel
import com.belteto.belteto.domain.models.feed.elementType
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.mvp.presenter.models.FeedModel
import com.belteto.belteto.ui.adapters.controllers.base.DelayedTyped4Controller
import com.belteto.belteto.ui.adapters.groups.StoriesFeedStoryGroup
import com.belteto.belteto.ui.adapters.listeners.CarouselSnapListener
import com.belteto.belteto.ui.adapters.listeners.FeedStoryObservationListener
import com.belteto.belteto.ui.adapters.listeners.StoryClickListener
import com.belteto.belteto.ui.adapters.models.CarouselIndicatorItemModel_
import com.belteto.belteto.ui.adapters.models.FeedCarouselItemModel_
import com.belteto.belteto.ui.adapters.models.FeedCarouselModel_
import com.belteto.belteto.ui.adapters.models.LoadingMoreModel_
import com.belteto.belteto.ui.views.UntriggeredToggleButton
import java.util.Collections
import kotlin.collections.intersect

/**
 * An [com.airbnb.epoxy.EpoxyController] for a feed of stories with an optional carousel on top.
 *
 * Observation logic:
 *
 * The attached and detached to window calls give us the visible items in the recyclerView.
 * When an item is attached its id is added to shouldObserveItems (and removed from shouldStopObservingItems),
 * when it is detached its id is added to shouldStopObservingItems (and removed from shouldObserveItems).
 *
 * [observeVisibleItems] then stops observing every item that is both in currentlyObservingItems and
 * shouldStopObservingItems, starts observing every item of shouldObserveItems that is not observed yet,
 * and finally clears both helper sets.
 *
 * The adapter is updated through [setData], which rebuilds the models after a delay.
 */
@Deprecated(message = "Feed has been moved to RN", replaceWith = ReplaceWith("Nothing"))
class StoriesFeedAdapterController(
    private val observationListener: FeedStoryObservationListener? = null,
    private val writingStories: Boolean = false
) : DelayedTyped4Controller<FeedModel, StoryClickListener, Boolean, Boolean>(300) {
    private var currentCarouselPosition = 0
    private var shouldObserveItems =
        Collections.synchronizedList(mutableListOf<String>())
    private var shouldStopObservingItems =
        Collections.synchronizedList(mutableListOf<String>())
    private var currentlyObservingItems =
        Collections.synchronizedList(mutableListOf<String>())


    fun setData(
        feed: FeedModel,
        clickListener: StoryClickListener,
        isLoadingMore: Boolean,
        displayCarousel: Boolean
    ) {
        // A full reload is forced when the adapter has nothing yet, when the feed has no stories,
        // or while loading more; otherwise the delayed controller can diff against the existing
        // models.
        val isFullReload = adapter.isEmpty || feed.stories.isEmpty() || isLoadingMore
        super.internalSetData(feed, clickListener, isLoadingMore, displayCarousel, isFullReload)
    }

    override fun buildModels(
        feed: FeedModel,
        listener: StoryClickListener,
        isLoadingMore: Boolean,
        displayCarousel: Boolean
    ) {
        if (displayCarousel) {
            val list = createCarouselModels(feed.carousel, listener)
            FeedCarouselModel_()
                .id("carousel")
                .models(list)
                .padding(
                    Carousel.Padding(
                        30, 20, 30, 30, 30
                    )
                )
                .numViewsToShowOnScreen(1.055f)
                .onSnapListener(object : CarouselSnapListener {
                    override fun onSnap(position: Int) {
                        currentCarouselPosition = position
                        // Rebuilds the models so the indicator below picks up the new position;
                        // the same feed is passed again, and because it is not empty and not
                        // loading more, this is an incremental rather than full reload.
                        setData(feed, listener, isLoadingMore, displayCarousel)
                    }
                })
                .addIf(feed.carousel.isNotEmpty(), this)
            // The indicator uses the size of the built item list and the last snapped position; it
            // is added under the same non-empty carousel condition as the carousel itself.
            CarouselIndicatorItemModel_()
                .id("carousel_indicator")
                .indicatorsCount(list.size)
                .selectedIndicator(
                    currentCarouselPosition
                )
                .addIf(feed.carousel.isNotEmpty(), this)
        }
        for (model in feed.stories) {
            // Each story group is keyed by the story id, so duplicate ids in the feed would
            // produce duplicate model ids.
            StoriesFeedStoryGroup(model, writingStories, listener)
                .id(model.id).addTo(this)
        }
        // The loading row is appended last, after every story, and only while more items are
        // loading.
        LoadingMoreModel_()
            .id("load_more")
            .addIf(isLoadingMore, this)
    }

    /**
     * Exceptions swallowed by the controller are ignored here, so model build problems produce no
     * report.
     */
    override fun onExceptionSwallowed(exception: RuntimeException) {
    }

    override fun onViewAttachedToWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewAttachedToWindow(holder, model)
        // The first adapter position attaching means the list has just been laid out from the top;
        // the 300 ms delay lets the other visible rows attach first, so one pass observes them all
        // together.
        if (holder.adapterPosition == 0) {
            Handler().postDelayed({ observeVisibleItems() }, 300)
        }
        if (model is StoriesFeedStoryGroup) {
            // Story ids and carousel element ids share the same sets, so an id appearing in both
            // places is tracked as one item.
            shouldObserveItems.addIfNotExist(model.story.id)
            shouldStopObservingItems.remove(model.story.id)
        } else if (model is FeedCarouselModel_) {
            // The carousel row attaches as a single view, so all of its elements are marked
            // together rather than only the one on screen.
            model.models().forEach {
                if (it is FeedCarouselItemModel_) {
                    shouldObserveItems.addIfNotExist(it.carouselElementId())
                    shouldStopObservingItems.remove(it.carouselElementId())
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: EpoxyViewHolder, model: EpoxyModel<*>) {
        super.onViewDetachedFromWindow(holder, model)
        if (model is StoriesFeedStoryGroup) {
            shouldObserveItems.remove(model.story.id)
            shouldStopObservingItems.addIfNotExist(model.story.id)
        } else if (model is FeedCarouselModel_) {
            // Detaching the carousel marks every element to stop, mirroring the attach handling
            // above.
            model.models().forEach {
                if (it is FeedCarouselItemModel_) {
                    shouldObserveItems.remove(it.carouselElementId())
                    shouldStopObservingItems.addIfNotExist(it.carouselElementId())
                }
            }
        }
    }

    fun observeVisibleItems() {
        //1.items that are currently observed and marked to stop observing
        val intersecting =
            currentlyObservingItems.intersect(shouldStopObservingItems)

        //2.stop observing them
        intersecting.forEach { item ->
            currentlyObservingItems.remove(item)
            // Removing it here as well keeps a later pass from stopping the same id twice,
            // although both helper sets are cleared at the end anyway.
            shouldStopObservingItems.remove(item)
            observationListener?.onStoryShouldStopObserving(item)
        }

        //3.iterate synchronously since changes can be concurrent
        //only starting observing on items that are not currently observed
        synchronized(shouldObserveItems) {
            // Iterating a synchronized list is not atomic by itself, so the explicit lock keeps
            // attach and detach callbacks from changing the list mid-loop.
            shouldObserveItems.forEach { item ->
                if (currentlyObservingItems.addIfNotExist(item)) {
                    observationListener?.onStoryShouldObserve(item)
                }
            }
        }
        // Both helper sets are emptied after each pass, so ids that arrive between the locked loop
        // and these calls are dropped and wait for the next attach.
        shouldObserveItems.clear()
        shouldStopObservingItems.clear()
    }

    /**
     * stops observing items that are currently observed
     * clears items that are currently observing
     * clears items that should stop observing
     * clears items that should observe
     */
    fun clearAndStopCurrentObservations() {
        // Stop notifications go out before the sets are cleared, since the ids would be lost
        // afterwards.
        currentlyObservingItems.forEach { item ->
            observationListener?.onStoryShouldStopObserving(item)
        }
        currentlyObservingItems.clear()
        shouldStopObservingItems.clear()
        shouldObserveItems.clear()
    }

    /**
     * Generates a list of [FeedCarouselItemModel_] each for one item in the [FeedModel.carousel]
     * which will be embedded in carousel model
     */
    private fun createCarouselModels(
        carousel: List<FeedCarouselModel>,
        listener: StoryClickListener
    ): List<FeedCarouselItemModel_> {
        val list = mutableListOf<FeedCarouselItemModel_>()
        carousel.forEach { model ->
            val userLiked = globalCurrentUser?.likedStories?.contains(model.id) ?: false
            val isVerifiedUser = globalVerifiedUsers?.contains(model.hostId) ?: false
            list.add(FeedCarouselItemModel_().id(model.id)
                .carouselElementId(model.id)
                .thumbnail(model.thumbnail)
                .strikesCount(model.strikesCount)
                .likesCount(model.likesCount)
                .userLikedCarouselItem(userLiked)
                .commentsCount(model.commentsCount)
                .isVerified(isVerifiedUser)
                .isEvent(model.elementType == CarouselElementType.EVENT_EASTER)
                .onCarouselItemClickListener(View.OnClickListener {
                    listener.onStoryClick(model, it)
                })
                .onCarouselItemLikeChangeListener { buttonView, _ ->
                    (buttonView as? UntriggeredToggleButton)?.bounce()
                }
                .onCarouselItemCommentsClickListener(View.OnClickListener {
                    listener.onStoryCommentsClickListener(model)
                })
                .onCarouselItemSharedListener(View.OnClickListener {
                    listener.onStoryShared(model)
                })
                .username(model.username))
        }
        return list
    }
}
