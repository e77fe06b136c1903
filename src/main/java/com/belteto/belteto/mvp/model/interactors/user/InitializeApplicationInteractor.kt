package com.belteto.belteto.mvp.model.interactors.user

import com.google.firebase.auth.FirebaseUser
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.isNotNull
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.BaseMaybeInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import io.reactivex.Maybe
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Interactor allowing to initialize the application by signing up the current anonymous user or signing in the existing user (anonymous or account)
 * if needed.
 */
class InitializeApplicationInteractor(
    private val repository: UserRepository,
    internal val onboardingRepository: OnboardingRepository
) : BaseMaybeInteractor<UserModel, InteractorParams?>() {

    /**
     * Runs cached user, then Firebase user, then anonymous sign-in, then device type, user data
     * and caching, each step feeding the next; an empty result at any step completes the whole
     * chain empty.
     */
    override fun buildUseCaseMaybe(params: InteractorParams?): Maybe<UserModel> {
        // Defaults to false when params is null or holds no value for the key.
        val forceNoOnboarding = params?.getBoolean(
            "force.no.onboarding"
        ) ?: false
        // Using the cached user when available, otherwise looking for a Firebase user...
        return repository.getCachedUser().flatMap { (isCached, model) ->
            if (isCached) {
                // A cached user counts as found and resuming, so it becomes the global current
                // user below.
                Maybe.just(Triple(true, true, model))
            } else {
                // Network lookups are bounded at 15 seconds; a timeout errors the whole
                // initialization.
                checkForFirebaseUser().timeout(15000L, TimeUnit.MILLISECONDS).fromIoToMainThread()
            }
        }.flatMap { (isAnonymous, isResuming, user) ->
            // If there is a user, check if onboarding is needed...
            if (isAnonymous) {
                        Timber.d("User ${user?.uid} (anonymous: ${user?.isAnonymous}) found during authentication. Skipping anonymous signup.")
                // Defining global user if necessary...
                if (isResuming) globalCurrentUser = user
                // Non-null here because every triple whose first flag is true carries a model.
                onboardOrSignUserIn(forceNoOnboarding, user!!)
            } else {
                        Timber.d("No user has been found during authentication. Checking if Onboarding is needed...")
                // Emits a FirebaseUser rather than a UserModel, so the next step ignores its
                // value.
                onboardOrSignInAnonymously(forceNoOnboarding).timeout(15000L, TimeUnit.MILLISECONDS).fromIoToMainThread()
            }
        }.flatMap {
                    Timber.d("Setting current user device type to Android...")
            // Runs for every path, including a cached user.
            repository.setDeviceType().timeout(15000L, TimeUnit.MILLISECONDS).fromIoToMainThread()
        }.flatMap {
                    Timber.d("Getting current user data...")
            // Fetching user data only if no current user is kept in memory...
            if (!hasCurrentUser()) {
                // Only runs when no global user is set, which after a cached start never happens.
                repository.getCurrentUserData().map { user ->
                    globalCurrentUser = user
                    user
                }.timeout(15000L, TimeUnit.MILLISECONDS).fromIoToMainThread()
            } else {
                        Timber.d("Getting in memory currentUser...")
                // Non-null because hasCurrentUser just checked it.
                Maybe.just(globalCurrentUser)
            }
        }.flatMap { user ->
            repository.cacheUser(user)
        }
    }

    /**
     * @return True if the current user has been set, false otherwise.
     */
    private fun hasCurrentUser(): Boolean {
        val user = globalCurrentUser
        return user.isNotNull()
    }

    /**
     * @return Whether a Firebase user is present, whether it should become the global current user (always false here) and the matching
     * user model, if any.
     */
    private fun checkForFirebaseUser(): Maybe<Triple<Boolean, Boolean, UserModel?>> {
        return repository.isFirebaseUserPresent().flatMap { (isResuming, user) ->
            if (isResuming) {
                val userModel = UserModel()
                // Falls back to an empty uid and an anonymous flag when the Firebase user is null.
                userModel.uid = user?.uid ?: ""
                userModel.isAnonymous = user?.isAnonymous ?: true
                // The second flag is false, so a Firebase-only user is not set as the global user
                // before its data is fetched.
                Maybe.just(Triple(true, false, userModel))
            } else {
                // With no Firebase user both flags are false, routing to anonymous sign-in.
                Maybe.just(Triple(isResuming, isResuming, null))
            }
        }.fromIoToMainThread()
    }

    /**
     * Checks if onboarding has already been shown, then creates a new anonymous user in both cases.
     */
    private fun onboardOrSignInAnonymously(forceNoOnboarding: Boolean): Maybe<FirebaseUser> {
        return onboardingRepository.checkOnboardingHasBeenShown().flatMap { hasOnboardingBeenShownBefore ->
            if (!hasOnboardingBeenShownBefore && !forceNoOnboarding) {
                        Timber.d("Onboarding is needed. Aborting app initialization and displaying onboarding.")
                // Both branches sign in anonymously; they differ only in the log line.
                signInAnonymously().fromIoToMainThread()
            } else {
                        Timber.d("Onboarding not needed. Signing up as an anonymous user...")
                signInAnonymously().fromIoToMainThread()
            }
        }.fromIoToMainThread()

    }
    /**
     * Emits the given user unchanged in both branches; the onboarding check only affects logging.
     */
    private fun onboardOrSignUserIn(forceNoOnboarding: Boolean, user: UserModel): Maybe<UserModel> {
        return onboardingRepository.checkOnboardingHasBeenShown().flatMap { hasOnboardingBeenShownBefore ->
            if (!hasOnboardingBeenShownBefore && !forceNoOnboarding) {
                        Timber.d("Onboarding is needed for user ${user.uid} (anonymous: ${user.isAnonymous}). Aborting app initialization and displaying categories onboarding.")
                Maybe.create<UserModel> { emitter ->
                    emitter.onSuccess(user)
                }
            } else {
                        Timber.d("Onboarding not needed for user ${user.uid} (anonymous: ${user.isAnonymous})")
                Maybe.create<UserModel> { emitter ->
                    emitter.onSuccess(user)
                }
            }
        }.fromIoToMainThread()
    }

    private fun signInAnonymously(): Maybe<FirebaseUser> {
        // Emits the signed-in user only after the categories are saved; a failed save fails the
        // sign-in.
        return repository.signInAnonymously().flatMap { user ->
            Timber.d("Updating user selected categories if any available...")
            // Updating anonymous user categories only if categories have been selected.
            onboardingRepository.saveCategoriesIntoFirebaseUser(user.uid).fromIoToMainThread().map {
                user
            }
        }.fromIoToMainThread().doOnSuccess { user ->
            Timber.d("Anonynmous user ${user.uid} has been created successfully.")
        }
    }
}
