package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.extensions.fromIoToMainThread
import io.reactivex.Maybe
import io.reactivex.functions.Function

/**
 * Maps a signed-in user to whether onboarding has already been shown.
 */
private class OnboardingCheckFunction(val interactor: InitializeApplicationInteractor) : Function<FirebaseUser, Maybe<Boolean>> {
    /**
     * Ignores the given user; the answer comes only from the onboarding repository.
     */
    override fun apply(it: FirebaseUser): Maybe<Boolean> {
        return interactor.onboardingRepository.checkOnboardingHasBeenShown().fromIoToMainThread()
    }
}
