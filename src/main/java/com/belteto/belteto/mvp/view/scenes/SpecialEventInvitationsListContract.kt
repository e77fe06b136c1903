/*
 * Declares the invitation list of one contest: every presenter request takes a contest id, and the
 * view receives the invitations, the outcome of an accept or a decline, the partner check or an
 * error.
 */
package com.belteto.belteto.mvp.view.scenes

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.domain.models.feed.FeedStoryModel
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation

interface SpecialEventInvitationsListContract {

    interface View : MvpView {
        /**
         * The message is nullable, so the view has to handle an error with no text.
         */
        fun onError(message: String?)
        fun onInvitationAccepted(story: FeedStoryModel)
        /**
         * The two outcomes differ: an accept hands the view a story, while a decline hands it the
         * count of invitations still pending.
         */
        fun onInvitationDeclined(pendingInvitationsCount: Int)
        fun onInvitationsReady(invitations: List<UserSpecialEventInvitation>)
        fun onUserPartnerRetrieved(hasPartner: Boolean)
    }

    interface Presenter {
        fun acceptInvitation(contestId: String, invitation: UserSpecialEventInvitation)
        fun checkForUserPartner(contestId: String)
        fun declineInvitation(contestId: String, invitation: UserSpecialEventInvitation)
        fun getInvitations(contestId: String)
    }
}
