/*
 * Fetches the invited-users map for the contest named by the "contest.id" param, keyed by String
 * with Boolean values, straight from the repository.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import java.util.HashMap

class GetUserContestInvitedUsersInteractor(private val repository: SpecialEventRepository) :
    BaseMaybeInteractor<HashMap<String, Boolean>, InteractorParams>() {

  override fun buildUseCaseMaybe(params: InteractorParams): Maybe<HashMap<String, Boolean>> {
    val contestId = params.getString("contest.id")
    // The repository's map is returned unchanged, with no filtering or wrapping.
    return repository.getUserContestInvitedUsers(contestId)
  }
}
