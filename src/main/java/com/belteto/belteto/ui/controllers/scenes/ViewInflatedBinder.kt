/*
 * Configures the replies screen once its views exist. It creates the mentions helper for the reply
 * field, sets up the replies and mentions recyclers, and wires the reply field's send action and
 * the close button. The replies recycler starts hidden and uses a vertical LinearLayoutManager,
 * which ScrollToTopOnNewReply casts to for its position check.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.bixlabs.bkotlin.hide
import com.bixlabs.bkotlin.textAsTrimmedString
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.utils.MentionsHelper
import com.belteto.belteto.global.globalNetworkStatus
import com.belteto.belteto.ui.controllers.scenes.CommentRepliesController.CommentRepliesControllerBinder

/**
 * Bindings to execute once the viewBinded gets inflated.
 */
internal class ViewInflatedBinder(
    private val controller: CommentRepliesController

) : (CommentRepliesControllerBinder) -> Unit {
    override fun invoke(bindings: CommentRepliesControllerBinder) {
        // Create mentions helper
        controller.mentionsHelper = MentionsHelper(
            appContext = controller.context,
            field = bindings.replyField,
            listener = CommentRepliesMentionsListener(controller)
        )

        // Recycler view layout manager setup
        val layoutManager = LinearLayoutManager(controller.context, LinearLayoutManager.VERTICAL, false)
        bindings.recycler.layoutManager = layoutManager
        // Passing false keeps the Epoxy adapter attached when the recycler leaves the window.
        bindings.recycler.setRemoveAdapterWhenDetachedFromWindow(false)

        // Recycler adapter setup
        bindings.recycler.setController(controller.adapterController)
        // The recycler stays hidden until ShowRecyclerOnRepliesLoaded makes it visible.
        bindings.recycler.hide()

        // Recycler mentions view layout manager setup
        bindings.recyclerMentions.layoutManager =
                LinearLayoutManager(controller.context, LinearLayoutManager.VERTICAL, false)
        bindings.recyclerMentions.setRemoveAdapterWhenDetachedFromWindow(false)
        bindings.recyclerMentions.setController(controller.mentionsAdapterController)

        // Reply field editor listener
        bindings.replyField.setOnEditorActionListener { tv, action, event ->
            if (!globalNetworkStatus) { return@setOnEditorActionListener false }
            // Input made while offline is ignored before this check. On send, an anonymous user is
            // taken to the login/signup screen, tagged with the reply source, instead of posting.
            if (action == EditorInfo.IME_ACTION_SEND) {
                when {
                    controller.presenter.isUserAnonymous() -> {
                        controller.navigateToLoginSignupScreen(
                            feature = AnalyticsSignupSource.REPLY.source
                        )
                    }
                    else -> {
                        // The text is trimmed first, so a field holding only spaces posts nothing
                        // and keeps its content. Otherwise the reply is posted for this story and
                        // comment, and the field is cleared.
                        bindings.replyField.textAsTrimmedString().let {
                            if (it.isNotBlank()) {
                                controller.presenter.postReply(
                                    storyId = controller.story.id,
                                    commentId = controller.comment.commentId,
                                    text = it
                                )
                                bindings.replyField.setText(null)
                            }
                        }
                    }
                }
            }
            // Every path returns false, so the listener never reports the editor action as
            // consumed.
            false
        }

        // Close button
        bindings.closeButton.setOnClickListener { controller.router.popCurrentController() }
    }
}
