/*
 * Declares access to special events and contests. User invites, invited users and the contest
 * partner can be read once as Maybe. The partner and active contests can also be followed as
 * Flowable streams. Declining an invitation and clearing a declined-invitation alert finish as
 * Completable with no value.
 */
package com.belteto.belteto.domain.repositories.event

import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import java.util.HashMap

interface SpecialEventRepository {

    fun getUserContestInvites(eventId: String): Maybe<HashMap<String, UserSpecialEventInvitation>>

    fun getUserContestInvitedUsers(eventId: String): Maybe<HashMap<String, Boolean>>

    fun getUserContestPartner(eventId: String): Maybe<String>

    fun observeUserContestPartner(eventId: String): Flowable<String>

    /**
     * The invitation parameter is nullable, so callers may decline without passing an invitation
     * object.
     */
    fun declineInvitation(eventId: String, invitation: UserSpecialEventInvitation?): Completable

    fun deleteDeclinedInvitationAlert(inviteSenderId: String, eventId: String): Completable

    fun getContestById(eventId: String): Maybe<ContestModel>

    /**
     * Emits ContestModel items one by one rather than as a list.
     */
    fun observeActiveContests(): Flowable<ContestModel>

}
