package com.belteto.belteto.ui.controllers.scenes

import android.content.Intent
import android.view.View
import com.belteto.belteto.common.utils.ShareHelper

/**
 * Builds the badge's share link, then shares it as plain text.
 */
internal class ShareClickListener(private val configurer: ShareBadgeBinderConfigurer) : View.OnClickListener {
    /**
     * The message id is read when the click happens, not when the listener is made.
     */
    override fun onClick(v: View?) {
        val controller = configurer.controller
        // The link is made asynchronously; the callback runs only when it succeeds.
        ShareHelper.shareEasterWinnerBadge(controller.context, controller.message.id) { link ->
            val shareIntent = Intent().apply {
                // Sent as plain text with the link in EXTRA_TEXT, so any app that takes shared
                // text can receive it.
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, link)
            }
            controller.startActivity(shareIntent)
        }
    }
}
