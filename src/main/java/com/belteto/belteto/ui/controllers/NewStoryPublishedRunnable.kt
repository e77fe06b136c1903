/*
 * Shows a dialog that back presses and outside taps can't close, asking whether to share a
 * just-published story; its share button calls shareNewPublishedStory with that story and then
 * dismisses the dialog.
 */
package com.belteto.belteto.ui.controllers

import com.afollestad.materialdialogs.MaterialDialog
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.feed.FeedStoryModel

class NewStoryPublishedRunnable(private val controller: HomeController, private val story: FeedStoryModel) : Runnable {

    override fun run() {
        attempt {
            // activity!! throws if the controller has no activity, which stops the dialog from
            // being built.
            MaterialDialog.Builder(controller.activity!!).cancelable(false)
                    .title(controller.getString(R.string.published_story_share_message_title))
                    .content(controller.getString(R.string.published_story_share_message_body))
                    .positiveText(R.string.share)
                    .negativeText(R.string.cancel).onPositive { d, _ ->
                        controller.shareNewPublishedStory(story)
                        d.dismiss()
                    }.show()
        }
    }
}
