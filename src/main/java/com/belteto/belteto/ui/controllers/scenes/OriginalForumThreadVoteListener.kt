/*
 * Treats any checked-state change as a vote with direction 1. Anonymous users are sent to login or
 * signup with the vote source. Others get the downvote unchecked, a bounce on the tapped button
 * and a new vote from the presenter. That vote is stored on the story and sent for thePost.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.widget.CompoundButton

import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.domain.models.reactnative.ForumThreadModel
import com.belteto.belteto.ui.views.UntriggeredToggleButton

internal class OriginalForumThreadVoteListener(
        private val thePost: ForumThreadModel,
        private val owner: OriginalForumThreadBinding,
        private val binder: CommentsController.CommentsControllerBinder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (owner.controller.presenter.isUserAnonymous()) {
            owner.controller.navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
        } else {
            if (binder.originalForumThreadDownvote.isChecked) {
                binder.originalForumThreadDownvote.setChecked(false, false)
            }

            val buttonView = buttonView as? UntriggeredToggleButton
            buttonView?.bounce()

            // If the story is not a ForumThreadModel, the previous vote counts as 0 and the new
            // vote is not stored on it, but it is still sent for thePost.
            var userVote = 0
            (owner.controller.story as? ForumThreadModel)
                ?.let {
                    userVote = it.userVote
                }
            userVote = owner.controller.presenter
                    .getNewVoteForOriginalForumThread(userVote, 1)
            (owner.controller.story as? ForumThreadModel)
                ?.let {
                    it.userVote = userVote
                }
            owner.controller.presenter
                    .voteForOriginalForumThread(thePost, userVote)
        }
    }
}
