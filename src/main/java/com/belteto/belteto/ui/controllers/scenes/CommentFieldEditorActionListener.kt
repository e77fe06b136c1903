/*
 * Handles the comment field's keyboard action. When the network is up and the action is Send,
 * anonymous users are sent to login or signup with the comment source. Signed-in users have the
 * trimmed text posted for the story, and the field is then cleared.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.bixlabs.bkotlin.textAsTrimmedString
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.global.globalNetworkStatus

internal class CommentFieldEditorActionListener(
        private val owner: OnStoryReadyAction,
        private val binder: CommentsController.CommentsControllerBinder
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
            v: TextView?,
            actionId: Int,
            event: KeyEvent?
    ): Boolean {
        if (!globalNetworkStatus) {
            // Offline, Send does nothing at all: nothing is posted and the text stays in the
            // field.
            return false
        }

        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (owner.controller.presenter.isUserAnonymous()) {
                owner.controller
                        .navigateToLoginSignupScreen(
                                AnalyticsSignupSource.COMMENT.source
                        )
            } else {
                val comment = binder.commentField.textAsTrimmedString()
                // Text that is empty or only whitespace after trimming is not posted, and the
                // field is left as it was.
                if (comment.isNotBlank()) {
                    owner.controller.presenter.postComment(
                            owner.story.id,
                            comment
                    )
                    binder.commentField.setText(null as CharSequence?)
                }
            }
        }

        // Returning false in every case leaves the action unconsumed, so the editor's default
        // handling still runs.
        return false
    }
}
