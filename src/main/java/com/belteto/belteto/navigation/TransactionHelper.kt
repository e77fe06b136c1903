package com.belteto.belteto.navigation

import com.belteto.belteto.domain.models.feed.BaseFeedElement
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.feed.isSeries
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.ui.controllers.scenes.ChatController
import com.belteto.belteto.ui.controllers.scenes.StoriesReaderController
import com.belteto.belteto.ui.controllers.scenes.StoriesWatcherController
import com.belteto.belteto.ui.controllers.scenes.UnlockedVideoController
import com.bixlabs.bkotlin.Bundlify
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import java.util.UUID

object TransactionHelper {

    /**
     * Generates a transaction so we can add a controller into a router's backstack
     * It takes the certain [controller]. If [tag] is not set then it randomly generates one and
     * sets [handler] and [popHandler] as push and pop (optional) transitions respectively. If [popHandler]
     * is set to null then we make it to use [handler] also when popping.
     */
    fun generateTransaction(controller: Controller, tag: String? = null,
                            handler: ControllerChangeHandler = HorizontalChangeHandler(150),
                            popHandler: ControllerChangeHandler? = null): RouterTransaction {
        // Only the first 8 characters of the UUID are used, e.g. "HomeController-1a2b3c4d"; the
        // removal of dashes never applies since the first dash is at index 8.
        val uuid = UUID.randomUUID().toString()
        return RouterTransaction.with(controller)
                .tag(tag ?: "${controller.javaClass.simpleName}-" + uuid.substring(0, 8).replace("-", ""))
                .pushChangeHandler(handler)
                .popChangeHandler(popHandler ?: handler)
    }

    fun generateVerticalTransaction(controller: Controller, tag: String? = null): RouterTransaction {
        // Push and pop both use the same 200 ms vertical change handler.
        return generateTransaction(controller, tag, VerticalChangeHandler(200))
    }

    /** The screen that opens [story], told the [source] and [sourceCategory] it was opened from when given. */
    fun generateStoryTransaction(story: FeedStoryModel, source: String?, sourceCategory: String?): RouterTransaction {
        val bundle = Bundlify.with {
            put("story.object", story)
            if (source != null) {
                put("source", source)
            }
            if (sourceCategory != null) {
                put("source.category", sourceCategory)
            }
        }.bundle

        // Order matters: a series with showVideoFirst goes to the video screen even if videoOnly
        // is also set. Only then does videoOnly choose the watcher over the reader.
        return if (story.isSeries() && story.showVideoFirst) {
            generateVerticalTransaction(UnlockedVideoController(bundle))
        } else if(story.videoOnly) {
            generateVerticalTransaction(StoriesWatcherController(bundle))
        } else {
            generateVerticalTransaction(StoriesReaderController(bundle))
        }
    }

    /** The chat (comments) of [story], of the given [type], for the signed-in user. */
    fun generateChatTransaction(story: BaseFeedElement, type: String): RouterTransaction {
        val bundle = Bundlify.with {
            // With no signed-in user, empty strings are sent instead of leaving the keys out.
            put("userId", globalCurrentUser?.uid ?: "")
            put("username", globalCurrentUser?.username ?: "")
            put("userimage", globalCurrentUser?.userImage ?: "")
            put("fbId", story.id)
            // Only FeedStoryModel carries _id; other feed elements send an empty string.
            put("_id", (story as? FeedStoryModel)?._id ?: "")
            put("type", type)
            put("hostId", story.hostId)
        }.bundle

        // The props are nested three levels deep: react.native.initial.props holds data, and data
        // holds the values above.
        val dataBundle = Bundlify.with {
            put("data", bundle)
        }.bundle

        val storyBundle = Bundlify.with {
            put("react.native.initial.props", dataBundle)
        }.bundle

        return generateVerticalTransaction(ChatController(storyBundle))
    }
}
