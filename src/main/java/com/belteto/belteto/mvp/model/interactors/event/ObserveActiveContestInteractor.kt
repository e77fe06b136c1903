/*
 * Observes the repository's active-contest stream and turns each emitted contest into Optional, so
 * a contest whose id fails the not-blank check is reported as None.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.bixlabs.bkotlin.isNotBlankOrEmpty
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.common.rx.Optional.None
import com.belteto.belteto.common.rx.Optional.Some
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import io.reactivex.Flowable
import kotlin.Unit

class ObserveActiveContestInteractor(private val repository: SpecialEventRepository) :
    BaseFlowableInteractor<Optional<ContestModel>, Unit?>() {

  /**
   * The Unit? params are ignored, and every repository emission produces exactly one Optional.
   */
  override fun buildUseCaseFlowable(params: Unit?): Flowable<Optional<ContestModel>> =
      repository.observeActiveContests().map {
        if (it.id.isNotBlankOrEmpty()) Some(it) else None
      }
}
