/*
 * Binder action that reveals the comments button and count, then wires the button to open a
 * ChatController. On tap it gathers user and story fields into one bundle, nests that under "data"
 * and again under the initial-props key, and pushes the resulting transaction onto the
 * controller's router.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.show
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper

class SetupGroupItemsAction(
    private val controller: WriteStoryController,
    private val mongoId: String) : (WriteStoryController.WriteStoryControllerBinder) -> Unit {
    override fun invoke(binder: WriteStoryController.WriteStoryControllerBinder) {
        // RNA Chat
        binder.commentsButton.show()
        binder.commentsCount.show()

        binder.commentsButton.setOnClickListener {
            // Values are read at tap time, not when the action is invoked, so they reflect the
            // current user and story then.
            val controllerBundle = Bundlify()
            // A missing current user sends empty strings for all three user fields instead of
            // null.
            controllerBundle.put("userId", globalCurrentUser?.uid ?: "")
            controllerBundle.put("username", globalCurrentUser?.username ?: "")
            controllerBundle.put("userimage", globalCurrentUser?.userImage ?: "")

            controllerBundle.put("fbId", controller.story.fbId)
            // The story's own _id wins; only when it is empty is the mongoId given at construction
            // sent.
            controllerBundle.put("_id", controller.story._id.ifEmpty { mongoId })
            controllerBundle.put("type", "story")

            controllerBundle.put("hostId", controller.story.hostId)

            val props = Bundlify().apply { put("data", controllerBundle.bundle) }

            val initialProperties = Bundlify().apply {
                put("react.native.initial.props", props.bundle)
            }

            val transaction = TransactionHelper.generateTransaction(ChatController(initialProperties.bundle))
            controller.router.pushController(transaction)
        }
    }
}
