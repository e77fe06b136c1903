/*
 * On tap, builds a bundle holding the story under story.object and true under
 * story.already.bought. It then opens a StoriesReaderController with that bundle by pushing it
 * onto the controller's router through TransactionHelper.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.belteto.belteto.navigation.TransactionHelper

internal class UnlockReadEpisodeClickListener (
    private val action: UnlockReadEpisodeAction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(
            Bundlify().apply {
                put("story.object", action.controller.story)
                put("story.already.bought", true)
            }.bundle
        ) {
            TransactionHelper.generateTransaction(
                StoriesReaderController(this)
            )
            .let {
                action.controller.router.pushController(it)
            }
        }
    }
}
