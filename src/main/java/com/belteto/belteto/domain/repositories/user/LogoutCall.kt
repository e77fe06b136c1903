package com.belteto.belteto.domain.repositories.user

import io.reactivex.Completable
import java.util.concurrent.Callable

internal class LogoutCall(private val repository: UserRepositoryImpl) :
    Callable<Completable> {

    override fun call(): Completable {
        return Completable.create { emitter ->
            // first, remove the cached user
            repository.clearCachedUser()

            // onboarding is now set to false
            repository.onboardingRepository.setOnboardingAsNotShown()

            // lastly, sign the user out from Firebase
            repository.firebaseAuth.signOut()

            // this only means that the logout call has successfully finished, not the firebase
            // request to logout
            emitter.onComplete()
        }
    }

}
