/*
 * Checks during signup whether a chosen username is free and routes the view on the boolean
 * result: true sends the view onward with the username and provider, false reports the name as
 * taken. The subscription is added to the base presenter's composition so it can be disposed with
 * the presenter's other work.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.user.CheckUsernameAvailableInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SignupTermsOfServiceContract
import org.kodein.di.generic.instance
import timber.log.Timber

class SignupTermsOfServicePresenter :
    BaseMvpRxPresenter<SignupTermsOfServiceContract.View>(),
    SignupTermsOfServiceContract.Presenter {

    private val checkUsernameAvailableInteractor: CheckUsernameAvailableInteractor by instance()

    override fun checkIfUsernameIsAvailable(username: String, provider: String) {
        val params = InteractorParams.create()
        // Only the username goes to the interactor. The provider is passed back to the view
        // unchanged on success.
        params.putString("user.username", username)

        val subscription = checkUsernameAvailableInteractor.build(params)
            .fromIoToMainThread()
            .doOnError {
                // Logging runs only when at least one Timber tree is planted.
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in LoginSignupHomePresenter::checkIfUsernameIsAvailable")
                }
            }
            .subscribe { available -> if (available) view.onProceedWithSignIn(username, provider) else view.onUsernameIsTaken() }

        addDisposableToComposition(subscription)
    }
}
