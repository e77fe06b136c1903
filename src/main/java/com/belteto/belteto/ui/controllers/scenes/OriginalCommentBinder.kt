/*
 * Fills the original-comment section of the replies screen from controller.comment when invoked
 * with the view binder. While loading, the section is only hidden. Otherwise it shows the section
 * and sets avatar, name, time, text and verified badge. It also wires the taps: the avatar opens
 * the user's profile, the name inserts a mention, the menu opens reply actions, and the vote
 * toggles send votes through the presenter. The user's current vote is applied last.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.gone
import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.bixlabs.bkotlin.show
import com.bixlabs.bkotlin.toTimeAgo
import com.belteto.belteto.common.enums.AnalyticsSignupSource
import com.belteto.belteto.common.extensions.setRandomAvatarPicture
import com.belteto.belteto.global.globalVerifiedUsers
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.ui.views.UntriggeredToggleButton

internal class OriginalCommentBinder(private val controller: CommentRepliesController, private val isLoading: Boolean) : Function1<CommentRepliesController.CommentRepliesControllerBinder, Unit> {

    override operator fun invoke(binder: CommentRepliesController.CommentRepliesControllerBinder) {
        // This returns before any listener is set, so a loading pass leaves earlier listeners on
        // these views in place.
        if (isLoading) {
            binder.originalCommentContainer.gone()
            return
        }

        binder.originalCommentContainer.show()

        // The reply button and divider are hidden and the replies button is disabled. A null
        // repliesCount is shown as 0.
        binder.originalCommentReplyButton.gone()
        binder.originalCommentDivider.gone()
        binder.originalCommentRepliesButton.isEnabled = false
        controller.setRepliesCount(controller.comment.repliesCount ?: 0L)

        if (controller.comment.userProfilePicture.isNotBlankOrEmpty()) {
            binder.originalCommentAvatar.setImageURI(controller.comment.userProfilePicture)
        } else
            binder.originalCommentAvatar.setRandomAvatarPicture()

        binder.originalCommentAvatar.setOnClickListener {
            val bundlify = Bundlify()
            bundlify.put("user.id", controller.comment.userId)
            val bundle = bundlify.bundle

            controller.router.pushController(TransactionHelper.generateTransaction(UserProfileWrapperController(bundle)))
        }

        binder.originalCommentUsername.text = controller.comment.username
        binder.originalCommentTime.text = controller.comment.createdAt.toTimeAgo()
        binder.originalCommentBody.text = controller.comment.text

        // A null globalVerifiedUsers counts as not verified.
        if (globalVerifiedUsers?.contains(controller.comment.userId) == true) {
            binder.originalCommentverifiedBadge.show()
        } else {
            binder.originalCommentverifiedBadge.gone()
        }

        binder.originalCommentUpvoteButton.setOnCheckedChangeListener { button, _ ->
            if (controller.presenter.isUserAnonymous()) {
                // An anonymous user is sent to login instead of voting, and nothing here reverts
                // the toggle's checked state.
                controller.navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
            } else {
                // The downvote is unchecked first, so at most one vote toggle stays checked.
                if (binder.originalCommentDownvoteButton.isChecked) {
                    binder.originalCommentDownvoteButton.setChecked(false, false)
                }

                (button as? UntriggeredToggleButton)?.bounce()

                // The presenter derives the new vote from the comment and the pressed direction, 1
                // here. The result is stored on the comment before it is sent with the story id
                // and the forum flag.
                val voteNew = controller.presenter.getNewVoteForOriginalComment(controller.comment, 1)

                controller.comment.userVote = voteNew
                controller.presenter.voteForOriginalComment(controller.story.id, controller.comment, voteNew, controller.isForumPost)
            }
        }

        binder.originalCommentDownvoteButton.setOnCheckedChangeListener { button, _ ->
            if (controller.presenter.isUserAnonymous()) {
                controller.navigateToLoginSignupScreen(AnalyticsSignupSource.VOTE.source)
            } else {
                if (binder.originalCommentUpvoteButton.isChecked) {
                    binder.originalCommentUpvoteButton.setChecked(false, false)
                }

                (button as? UntriggeredToggleButton)?.bounce()

                // This mirrors the upvote handler with direction -1, after unchecking the upvote
                // toggle.
                val voteNew = controller.presenter.getNewVoteForOriginalComment(controller.comment, -1)

                controller.comment.userVote = voteNew
                controller.presenter.voteForOriginalComment(controller.story.id, controller.comment, voteNew, controller.isForumPost)
            }
        }

        binder.originalCommentUsername.setOnClickListener {
            controller.insertMention(controller.comment.userId, controller.comment.username, false)
        }

        binder.originalCommentMenuButton.setOnClickListener {
            controller.showReplyActions(controller.comment.commentId, true)
        }

        // This runs last, so the toggles end up matching the comment's stored userVote once
        // everything else is bound.
        controller.setOriginalCommentUserVote(controller.comment.userVote)
    }

}
