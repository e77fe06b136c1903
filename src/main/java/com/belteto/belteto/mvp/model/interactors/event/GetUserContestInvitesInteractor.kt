/*
 * Fetches the current user's invitations for the contest named by the "contest.id" param, as a map
 * of String keys to UserSpecialEventInvitation, directly from the repository.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import java.util.HashMap

class GetUserContestInvitesInteractor(private val repository: SpecialEventRepository) :
    BaseMaybeInteractor<HashMap<String, UserSpecialEventInvitation>, InteractorParams>() {

  override fun buildUseCaseMaybe(
      params: InteractorParams
  ): Maybe<HashMap<String, UserSpecialEventInvitation>> {
    val contestId = params.getString("contest.id")
    // The Maybe is returned as is, so an empty or failed repository result reaches the caller
    // unchanged.
    return repository.getUserContestInvites(contestId)
  }
}
