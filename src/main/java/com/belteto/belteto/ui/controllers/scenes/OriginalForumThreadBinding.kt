/*
 * Binds the original forum thread header only when the controller's story is a ForumThreadModel.
 * Share and upvote get listener objects, downvote gets an inline listener, and the container is
 * shown last. For any other story type nothing is bound and the container is not shown here.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.ui.views.UntriggeredToggleButton

internal class OriginalForumThreadBinding(val controller: CommentsController)
    : (CommentsController.CommentsControllerBinder)->Unit
{

    override fun invoke(binder: CommentsController.CommentsControllerBinder) {

        (controller.story as? ForumThreadModel)?.let { model ->

            binder.originalForumThreadShareButton.setOnClickListener(ShareForumThreadClickListener(model, this, binder))
            binder.originalForumThreadUpvote.setOnCheckedChangeListener(OriginalForumThreadVoteListener(model, this, binder))
            binder.originalForumThreadDownvote.setOnCheckedChangeListener { buttonView, isChecked ->

                if(controller.presenter.isUserAnonymous()) {
                    // Anonymous users are sent to login or signup, tagged with the vote source,
                    // and no vote is recorded.
                    controller.navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
                } else {
                    //a downvote clears an active upvote first

                    if(binder.originalForumThreadUpvote.isChecked)
                    {
                        // notify = false changes the upvote state without running its listener,
                        // so no second vote request is sent.
                        binder.originalForumThreadUpvote.setChecked(false, notify = false)
                    }

                    (buttonView as? UntriggeredToggleButton)?.bounce()

                    // The presenter derives the new vote from the current one (0 when unset) and
                    // the -1 direction. The result is written to the story before the request, so
                    // the next tap starts from it.
                    val newVote = controller.presenter.getNewVoteForOriginalForumThread(
                        (controller.story as? ForumThreadModel)?.userVote ?: 0, -1)
                    (controller.story as? ForumThreadModel)?.userVote = newVote
                    controller.presenter.voteForOriginalForumThread(model, newVote)
                }
            }

            binder.originalForumThreadContainer.show()
        }
    }
}
