/*
 * Takes a signed-in user and an optional picture URL and runs the create-user-if-needed interactor
 * with the user's id, username, email and provider map. If the interactor reports a new user, the
 * presenter processes the profile picture. Otherwise the presenter updates the stored providers.
 * In both cases the stream emits the user paired with the created flag, and a successful emission
 * posts a bus event with true.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.ChangeAuthStateListenerStatusEvent
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import io.reactivex.functions.Function
import timber.log.Timber

internal class GenericSignupFunction(
    private val presenter: AuthenticationPresenter
) : Function<Pair<UserModel, String?>, Maybe<Pair<UserModel, Boolean>>> {
    override fun apply(pair: Pair<UserModel, String?>): Maybe<Pair<UserModel, Boolean>> {
        val (user, pictureUrl) = pair

        if (Timber.treeCount() > 0) {
            Timber.d(":: Creating user in Firebase if needed...")
        }

        val params = InteractorParams.create()
        params.putString("user.id", user.uid)
        params.putString("user.username", user.username)
        params.putString("user.email", user.email)
        params.putObject("user.provider", user.providers)

        // An empty Maybe from the interactor skips both flatMap and doOnSuccess, so no true event
        // is posted. The results of the presenter calls below are not part of the returned Maybe.
        return this.presenter.createUserIfNeededInteractor.build(params)
            .flatMap { created: Boolean ->
            if (created) {
                if (Timber.treeCount() > 0) {
                    Timber.d(":: User was created successfully! ${user.uid}")
                }

                this.presenter.processUserProfilePicture(user.uid, pictureUrl)
            } else {
                if (Timber.treeCount() > 0) {
                    Timber.d(":: User already existed. Updating providers...")
                }

                this.presenter.updateUserProviders(user.uid, user.providers)
            }

            return@flatMap Maybe.just(Pair(user, created))
        }.doOnSuccess {
            KBus.post(ChangeAuthStateListenerStatusEvent(true))
        }
    }
}
