/*
 * Drives one strike in the stories reader, whether manual or automatic. Invoking the action
 * appends the given section to the controller's list, attaches a StrikeAnimationListener and
 * starts the strike animation. The listener's callbacks then run in animation order. At the start
 * the strike UI is locked and the strike count rises. At the halfway point the adapter is
 * refreshed and the list scrolls to the new content. At the end the UI is either reset for the
 * next strike or switched to the end-of-story state, and then progress is saved through the
 * presenter.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.show
import com.belteto.belteto.common.listeners.StrikeAnimationListener
import com.belteto.belteto.domain.models.feed.hasVideo
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.domain.models.story.StorySectionModel
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.presenter.models.StoriesReaderAdapterModel

/**
 * isEndOfStory chooses the scroll target at the halfway point, and at the end it decides whether
 * the strike controls are reset or torn down.
 */
class NextStorySectionAction(private val section: StorySectionModel, private val controller: StoriesReaderController, private val isEndOfStory: Boolean) :
    Function1<StoriesReaderController.StoryReaderControllerBinder, Unit> {

    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        val sectionCallback = object : StrikeAnimationListener {

            override fun onAnimationStarts() {
                controller.hasStroke = true
                binder.strikeHint.gone()

                if (controller.isAutoStriking.not()) {
                    binder.strikeAnimationLayer.show()
                } else {
                    binder.strikeAnimationLayer.gone()
                }

                // In manual mode the surface stays disabled until onAnimationEnded re-enables it,
                // so it takes no input mid-animation. While auto-striking it stays enabled.
                binder.strikeSurface.isEnabled = controller.isAutoStriking

                controller.story?.run {
                    // A count of zero or below restarts at 1. For example, 3 becomes 4, while 0 or
                    // -2 becomes 1.
                    strikesCount = if (strikesCount > 0) strikesCount + 1 else 1
                }
            }

            override fun onAnimationHalfway() {
                val nextEpisode = controller.presenter.getNextEpisodeIfSeries(controller.story!!)
                // invoke adds the new section before the animation starts, so sections already
                // includes it here. With 5 sections, an end-of-story strike targets position 6 and
                // any other strike targets position 5.
                val sectionPosition = if (isEndOfStory) controller.sections.size + 1 else controller.sections.size

                if (nextEpisode != null) {
                    val adapterModel = StoriesReaderAdapterModel(
                        controller.story, controller.storyCharacters,
                        controller.sections, controller.storyBought, isEndOfStory
                    )

                    controller.adapterController.setData(adapterModel, controller.endOfStoryListener)
                    binder.recyclerView.smoothScrollToPosition(sectionPosition)
                } else {
                    val adapterModel = StoriesReaderAdapterModel(
                        controller.story, controller.storyCharacters,
                        controller.sections, controller.storyBought, false
                    )
                    controller.adapterController.setData(adapterModel, controller.endOfStoryListener)
                    binder.recyclerView.smoothScrollToPosition(controller.sections.size)
                }

            }

            override fun onAnimationEnded() {
                controller.strikeAnimation.stop()
                binder.strikeAnimationLayer.gone()

                if (isEndOfStory) {
                    binder.strikeSurface.gone()
                    binder.pauseAutoStrike.gone()
                    binder.recyclerView.keepScreenOn = false

                    with(controller) {
                        if (story?.isSeries() != true) {
                            displayStoriesSuggestions()
                        } else if (story?.hasVideo() == true) {
                            // Only an explicit false shows the unlock container. A true or null
                            // value shows nothing here.
                            if (story?.showVideoFirst == false) {
                                binder.unlockVideoContainer.show()
                            }
                        } else {
                            val nextEpisode = presenter.getNextEpisodeIfSeries(story!!)
                            if (nextEpisode != null) {
                                controller.setupNextEpisodeButton(nextEpisode)
                                binder.strikeSurface.hide()
                                binder.nextEpisodeContainer.show()
                            } else {
                                displayStoriesSuggestions()
                            }
                        }
                    }

                    controller.logAnalyticsInformation("Finished Story")
                } else {
                    // A strike that doesn't end the story rewinds the animation and re-enables the
                    // surface for the next strike.
                    controller.strikeAnimation.resetAnimation()
                    binder.strikeSurface.isEnabled = true
                }

                // This runs after both branches, so every strike is recorded and progress is saved
                // whether or not the story ended.
                controller.presenter.addStrikeToStory(controller.story!!)
                controller.presenter.saveStoryProgress()

                // The feed is rearranged only for stories hosted by someone other than the current
                // user. With no signed-in user, any story with a non-null hostId qualifies.
                if (controller.story?.hostId != globalCurrentUser?.uid) {
                    controller.presenter.rearrangeUserFeed()
                }

                if (controller.story?.isSeries() == true) {
                    controller.presenter.saveLatestSeriesReadStory(controller.story!!)
                }

            }
        }

        with(controller) {
            // The section is added and the listener set before start(), so the halfway callback
            // sees the new sections.size.
            sections.add(section)
            strikeAnimation.setStrikeAnimationListener(sectionCallback)
            strikeAnimation.start()

            if (isAutoStriking.not()) playStrikeSound()
        }
    }

}
