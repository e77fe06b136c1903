/*
 * Opens the comments chat when the toolbar's comments button is tapped. It packs current user and
 * story fields into a data bundle, nests that under "data" and then under the React Native initial
 * props key, and pushes a ChatController built from it onto the controller's router.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View

import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.navigation.TransactionHelper

internal class StoriesReaderControllerSetupToolbarCommentsClickListener(private val outer: StoriesReaderControllerSetupToolbar) : View.OnClickListener {
    override fun onClick(it: View?) {
        val data = Bundlify().apply {
                // Missing user or story values become empty strings, so every key is always
                // present.
                put("userId", globalCurrentUser?.uid ?: "")
                put("username", globalCurrentUser?.username ?: "")
                put("userimage", globalCurrentUser?.userImage ?: "")
                put("fbId", outer.controller.story?.id ?: "")
                put("_id", outer.controller.story?._id ?: "")
                put("type", outer.controller.storyType ?: "")
                put("hostId", outer.controller.story?.hostId ?: "")
        }.bundle


        val bundle = Bundlify().apply { put("data", data) }.bundle

        val initialProps = Bundlify().apply {
                put("react.native.initial.props", bundle)
        }.bundle

        val transaction = TransactionHelper.generateTransaction(ChatController(initialProps))
        outer.controller.router.pushController(transaction)
    }
}
