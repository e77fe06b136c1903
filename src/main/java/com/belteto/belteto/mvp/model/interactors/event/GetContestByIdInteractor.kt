/*
 * Looks up a contest by the "contest.id" param and wraps the result in Optional, so a record whose
 * id is blank becomes None instead of an unusable model.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.rx.Optional.None
import com.belteto.belteto.common.rx.Optional.Some
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class GetContestByIdInteractor(private val repository: SpecialEventRepository) :
    BaseMaybeInteractor<Optional<ContestModel>, InteractorParams>() {

  override fun buildUseCaseMaybe(params: InteractorParams): Maybe<Optional<ContestModel>> {
    val contestId = params.getString("contest.id")
    // An id made only of whitespace also counts as blank and maps to None; an empty Maybe from the
    // repository stays empty and produces no Optional.
    return repository.getContestById(contestId)
        .map { contest -> if (contest.id.isBlank()) None else Some(contest) }
  }
}
