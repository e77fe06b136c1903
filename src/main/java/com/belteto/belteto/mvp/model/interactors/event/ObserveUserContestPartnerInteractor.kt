/*
 * Streams the partner value the repository reports for the contest id in the "contest.id" param,
 * wrapping it in Optional so a blank value becomes None instead of an empty string.
 */
package com.belteto.belteto.mvp.model.interactors.event

import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseFlowableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Flowable

class ObserveUserContestPartnerInteractor(private val repository : SpecialEventRepository) : BaseFlowableInteractor<Optional<String>, InteractorParams>() {

    override fun buildUseCaseFlowable(params: InteractorParams) : Flowable<Optional<String>> {

        // isBlank matches both empty and whitespace-only strings, so "" and "  " each emit
        // Optional.None.
        return repository.observeUserContestPartner(params.getString("contest.id"))
            .map { if (it.isBlank()) Optional.None else Optional.Some(it)}
    }

}
