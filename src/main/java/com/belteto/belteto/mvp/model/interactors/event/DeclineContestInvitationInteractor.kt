/*
 * Declines a contest invitation, then removes the related alert stored under the sender's id,
 * using the contest id, sender id and invitation object taken from the params.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseCompletableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Completable

class DeclineContestInvitationInteractor(private val repository: SpecialEventRepository) :
    BaseCompletableInteractor<InteractorParams>() {

  override fun buildUseCaseCompletable(params: InteractorParams): Completable {
    val contestId = params.getString("contest.id")
    val senderId = params.getString("contest.invite.sender.id")

    // This cast throws if the stored object is not a UserSpecialEventInvitation, so the caller
    // must put one under this key.
    val invitation =
        params.getObject<Any>("special.event.invitation") as UserSpecialEventInvitation

    // andThen starts the alert deletion only after the decline completes; if the decline fails,
    // the alert is left in place.
    return repository.declineInvitation(contestId, invitation)
        .andThen(repository.deleteDeclinedInvitationAlert(senderId, contestId))
  }
}
