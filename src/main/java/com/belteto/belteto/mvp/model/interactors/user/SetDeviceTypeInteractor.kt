/*
 * Records the device type through the repository and returns its Maybe of Unit unchanged.
 */
package com.belteto.belteto.mvp.model.interactors.user

import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe

class SetDeviceTypeInteractor(private val repository: UserRepository)
    : BaseMaybeInteractor<Unit, InteractorParams?>() {

    /**
     * The params may be null and are never read.
     */
    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<Unit> {
        return repository.setDeviceType()
    }
}
