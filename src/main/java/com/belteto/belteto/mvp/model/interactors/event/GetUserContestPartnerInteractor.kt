/*
 * Gets the current user's partner id for the contest named by the "contest.id" param and wraps it
 * in Optional, so callers can tell no partner apart from a real id.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.rx.Optional.None
import com.belteto.belteto.common.rx.Optional.Some
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetUserContestPartnerInteractor(private val repository: SpecialEventRepository) :
    BaseMaybeInteractor<Optional<String>, InteractorParams>() {

  override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Optional<String>> {
    val contestId = params.getString("contest.id")
    // A blank partner id, including whitespace only, maps to None; any other value is wrapped in
    // Some.
    return repository.getUserContestPartner(contestId)
        .map { partnerId -> if (partnerId.isBlank()) None else Some(partnerId) }
  }
}
