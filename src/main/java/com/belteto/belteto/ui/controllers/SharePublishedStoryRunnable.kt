/*
 * Shares one published feed story when run: a progress dialog is shown on the controller's
 * activity, ShareHelper produces a link for the story, and that link is sent on to another app
 * through the controller. The controller and story are fixed at construction.
 */
package com.belteto.belteto.ui.controllers

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.common.utils.ShareHelper
import com.belteto.belteto.domain.models.feed.FeedStoryModel

class SharePublishedStoryRunnable: Runnable {
    private val controller: HomeController
    private val story: FeedStoryModel

    constructor(controller: HomeController, story: FeedStoryModel){
        this.story = story
        this.controller = controller
    }

    override fun run() {
        attempt {
            val alert = MaterialDialog.Builder(this.controller.activity!!)
                .title("Sharing")
                .content("Please wait...")
                .progress(true, 0)
                .cancelable(false)
                .show()
            // The non-cancelable progress dialog stays until the callback runs, then the link is
            // shared as plain text via ACTION_SEND.
            ShareHelper.shareStory(this.controller.context, story, callback = { link ->
                alert.dismiss()
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, link)
                }
                controller.startActivity(shareIntent)
            })
        }
    }

}
