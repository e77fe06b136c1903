/*
 * Turns a (user, pictureUrl) pair into a create-if-needed call. It packs the user's fields into
 * InteractorParams and builds the presenter's interactor. The interactor's Boolean result goes to
 * GenericSignupCreatedHandler, and each success then triggers GenericSignupSuccessConsumer.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams

import io.reactivex.Maybe
import io.reactivex.functions.Function

internal class GenericSignupCreateUserFunction(val presenter: LoginSignupHomePresenter) :
    Function<Pair<UserModel, String?>, Maybe<Pair<UserModel, Boolean>>> {

    override fun apply(it: Pair<UserModel, String?>): Maybe<Pair<UserModel, Boolean>> =
        it.run {
            // The providers map goes in through putObject because it is a HashMap rather than a
            // string.
            val params = InteractorParams.create().apply {
                putString("user.id", first.uid)
                putString("user.username", first.username)
                putString("user.email", first.email)
                putObject("user.provider", first.providers)
            }
           // The handler receives this function so it can reach the presenter, together with the
           // user (first) and picture URL (second).
           presenter. createUserIfNeededInteractor.build(params)
                .flatMap(GenericSignupCreatedHandler(this@GenericSignupCreateUserFunction, first, second))
                .doOnSuccess(GenericSignupSuccessConsumer)
        }
}
