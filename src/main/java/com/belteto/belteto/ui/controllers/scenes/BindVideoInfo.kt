/*
 * Fills the stories-watcher screen from one story and wires up its buttons; an instance is applied
 * to the controller's binder as a function. Cast state decides whether the play button appears and
 * what the casting label says. Story fields fill the text and images, and each button listener
 * calls back into the controller, its presenter or its router. The play and share listeners walk
 * parent links to the root controller so the HUD is shown on that root's activity.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.annotation.SuppressLint
import android.content.Intent
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.fadeIn
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.show
import com.bluelinelabs.conductor.Controller
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.common.extensions.toFormattedStringCounter
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.activities.base.HudProviderActivity
import com.belteto.belteto.ui.views.UntriggeredToggleButton

@SuppressLint("SetTextI18n")
private class BindVideoInfo(private val controller: StoriesWatcherController,
                            private val story: FeedStoryModel,
                            private val progress: Double,
                            private val hasWatchedVideo: Boolean
) : (StoriesWatcherController.StoriesWatcherControllerBinder) -> Unit {
    override fun invoke(binder: StoriesWatcherController.StoriesWatcherControllerBinder) {
        // A null cast activity makes this comparison false, so the play button fades in only when
        // a cast activity exists and is not playing this video.
        if (controller.getCastActivity()?.isChromecastPlaying(story.vimeoVideoURL) == false) {
            binder.playButton.fadeIn(250L)
        }

        if (controller.getCastActivity()?.isChromecastReady == true) {
            val isPlaying = controller.getCastActivity()?.isChromecastPlaying ?: false
            // The device name fills the format string of the chosen message: casting-to while
            // playing, ready-to-cast otherwise.
            binder.castingInfo.text = String.format(controller.getString(if (isPlaying) R.string.cast_casting_to else R.string.cast_ready_to_cast),
                controller.getCastActivity()?.casterInstance?.castSession?.castDevice?.friendlyName)
            binder.castingInfoContainer.show()
        }

        binder.toolbarTitle.text = story.title

        binder.videoTitle.text = story.title
        binder.videoDescription.text = story.description
        binder.videoUsername.text = story.username
        binder.videoUserAvatar.setImageURI(story.userImage)
        binder.videoThumbnail.setImageURI(story.thumbnail)

        binder.progressBar.gone()
        binder.contentGroup.show()

        binder.mediaRouteButtonContainer.show()

        binder.likesCount.text = story.likesCount.toFormattedStringCounter()
        // This runs before the listener below is attached, so restoring the stored state does not
        // call likeStory.
        binder.likeButton.setChecked(story.liked, false)

        // The cost badge appears only before any playback; a price of 0 or less shows the free
        // label, while a price of 5 shows 5.
        if (progress == 0.0) {
            binder.blazeCost.text = if (story.price > 0) story.price.toString()
            else controller.getString(R.string.write_story_blaze_cost_free)
            binder.blazeCost.show()
        }

        if (story.isSeries()) {
            binder.videoEpisode.text = "Episode ${controller.presenter.getCurrentEpisodeNumber(story)}"
        } else {
            binder.videoEpisode.gone()
        }

        if (hasWatchedVideo && story.isSeries()) {
            controller.displayNextEpisodeButton()
        }

        binder.playButton.setOnClickListener {
            // Taps are ignored while the network flag is false.
            if (!globalNetworkStatus) return@setOnClickListener

            // Stories that are already bought or partly watched skip the purchase and play through
            // onStoryBought.
            if (controller.isStoryBought || progress > 0.0) {
                controller.onStoryBought()
            } else {
                // The HUD belongs to the activity of the root controller
                ((controller.parentController?.let {
                    // Climbs parent links until one has no parent: controller to parent A to
                    // parent B, where B has no parent, gives B; with no parent at all, the
                    // controller itself is used.
                    var rootController: Controller = it
                    while (true) {
                        rootController = rootController.parentController ?: break
                    }

                    rootController
                } ?: controller).activity as? HudProviderActivity)?.showHUD()

                // The purchase goes through the presenter once the HUD has been requested.
                controller.presenter.buyStory(story.id)
            }
        }

        binder.commentButton.setOnClickListener {
            if (!globalNetworkStatus) return@setOnClickListener

            val props = Bundlify().apply {
                // Missing user fields are sent as empty strings rather than nulls.
                put("userId", globalCurrentUser?.uid ?: "")
                put("username", globalCurrentUser?.username ?: "")
                put("userimage", globalCurrentUser?.userImage ?: "")
                put("fbId", story.id)
                put("_id", story._id)
                put("type", "")
                put("hostId", story.hostId)
            }.bundle

            val data = Bundlify().apply { put("data", props) }.bundle
            // The props are nested twice, first under data and then under the
            // react.native.initial.props key, before being passed to ChatController.
            val extras = Bundlify().apply { put("react.native.initial.props", data) }.bundle
            val transaction = TransactionHelper.generateTransaction(ChatController(extras))

            controller.router.pushController(transaction)
        }

        binder.shareButton.setOnClickListener {
            ((controller.parentController?.let {
                var rootController: Controller = it
                while (true) {
                    rootController = rootController.parentController ?: break
                }

                rootController
            } ?: controller).activity as? HudProviderActivity)?.showHUD()

            // The HUD stays up until the share link arrives in this callback, which hides it and
            // sends the link as plain text.
            ShareHelper.shareStory(controller.context, story) { link ->
                ((controller.parentController?.let {
                    var rootController: Controller = it
                    while (true) {
                        rootController = rootController.parentController ?: break
                    }

                    rootController
                } ?: controller).activity as? HudProviderActivity)?.hideHUD()

                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, link)
                controller.startActivity(intent)
            }
        }

        binder.videoUserAvatar.setOnClickListener {
            // Opens the author's profile, keyed by the story's hostId.
            val bundle = Bundlify().apply { put("user.id", story.hostId) }.bundle
            controller.router.pushController(TransactionHelper.generateTransaction(UserProfileWrapperController(bundle)))
        }

        binder.likeButton.setOnCheckedChangeListener { button, checked ->
            (button as? UntriggeredToggleButton)?.bounce()
            controller.likeStory(checked)
        }
    }
}
