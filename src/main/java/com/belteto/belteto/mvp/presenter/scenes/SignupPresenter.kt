/*
 * Runs the sign-up screen's logic through three entry points: email registration, anonymous
 * provisional accounts and form validation. Email sign-up reads the locally chosen categories and
 * storytellers, builds a register request from them, and calls the sign-up API with retries, then
 * reports success or an error message to the view. Anonymous sign-up checks connectivity,
 * initializes the application without onboarding, marks onboarding as shown and stores the
 * returned user globally. Both flows add their subscription to the base composition, which
 * detachView disposes before the view detaches. Validation stops at the first failing check and
 * reports only that one.
 */
package com.belteto.belteto.mvp.presenter.scenes

import android.util.Patterns

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.belteto.belteto.common.bus.KBus
import com.belteto.belteto.common.bus.events.EmailSignupMessageEvent
import com.belteto.belteto.common.exceptions.NoNetworkException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalInternetObservingSettings
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.presenter.models.ValidationErrorModel
import com.belteto.belteto.mvp.view.scenes.SignupContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.models.InitialUserDataApiModel
import com.belteto.belteto.remote.models.RegisterRequestApiModel
import com.belteto.belteto.remote.signUp

import io.reactivex.Maybe

import org.kodein.di.generic.instance

import retrofit2.HttpException

import timber.log.Timber

import java.util.HashMap

/**
 * Presenter for the sign-up view; every view callback is made from Rx chains that are switched
 * back with fromIoToMainThread.
 */
class SignupPresenter : BaseMvpRxPresenter<SignupContract.View>(), SignupContract.Presenter {

    companion object {
        /**
         * Shown for any error that is not an HttpException, once retrying has stopped.
         */
        private const val UNKNOWN_ERROR_MESSAGE = "There has been an error attempting to register. Please check your Internet connection and try again."
    }

    /**
     * Interactors come from the Kodein container through the instance() delegate rather than the
     * constructor.
     */
    private val getLocalSelectedCategoriesInteractor: GetLocalSelectedCategoriesInteractor by instance()
    private val getLocalSelectedStorytellersInteractor: GetLocalSelectedStorytellersInteractor by instance()
    private val initializeApplicationInteractor: InitializeApplicationInteractor by instance()
    private val setOnboardingAsShownInteractor: SetOnboardingAsShownInteractor by instance()

    override fun signup(username: String, email: String, password: String) {
        // Storytellers are read only after categories emit, and the two are paired so the request
        // builder sees both lists at once.
        val signUpSingle = getLocalSelectedCategoriesInteractor
                .build(null)
                .flatMap { categories ->
                    getLocalSelectedStorytellersInteractor
                            .build(null)
                            .fromIoToMainThread()
                            .map { storytellers -> Pair(categories, storytellers) }
                }
                .flatMapSingle {
                    // interestsMap and favoriteStorytellersMap are filled into initialDataModel,
                    // whose keys go with the request as the categories and the users to follow.
                    val (categories, storytellers) = it

                    val interestsMap: HashMap<String, Boolean> = HashMap()
                    val favoriteStorytellersMap: HashMap<String, String> = HashMap()

                    categories
                            .forEach { category -> interestsMap[category] = true }

                    storytellers
                            .forEach { storyteller ->
                                val (storytellerId, storytellerOwnerId) = storyteller
                                // Keyed by storyteller id, so a repeated id keeps only its last
                                // owner id; categories collapse the same way in interestsMap.
                                favoriteStorytellersMap[storytellerId] = storytellerOwnerId
                            }

                    val initialDataModel = InitialUserDataApiModel(
                            interestsMap,
                            favoriteStorytellersMap
                    )

                    // Only map keys reach the request, so the owner ids are dropped; the list
                    // order follows HashMap iteration and is not the order of selection.
                    val requestModel = RegisterRequestApiModel(
                            username = username,
                            email = email,
                            categories = ArrayList(initialDataModel.categories.keys),
                            follows = ArrayList(initialDataModel.usersToFollow.keys),
                            password = password
                    )
                    ApiClient.signUp(requestModel).fromIoToMainThread()
                }

        // The evaluator returns true for an HTTP 500 or any non-HTTP error (for example an
        // IOException) and false for other statuses such as 400 or 409.
        val disposable = signUpSingle
                .fromIoToMainThread()
                .retryWhen(ExponentialBackoffRetryHandler(
                        evaluator = { e, _ ->
                            (e is HttpException && e.code() == 500).or(e !is HttpException)
                        }
                ))
                .doOnError { e ->
                    when (e) {
                        is HttpException -> {
                            // HTTP failures are turned into a message taken from the error body
                            // instead of the generic text.
                            val errorResponse = ApiErrorResponseParser.parse(e)
                            view.onSignupError(errorResponse)
                        }
                        else -> {
                            // Logs only when a Timber tree is planted.
                            if (Timber.treeCount() > 0) Timber.e(e, "Error in SignupPresenter::signup")
                            view.onSignupError(UNKNOWN_ERROR_MESSAGE)
                        }
                    }
                }
                .subscribe {
                    // The bus event is posted before the view is told, so listeners hear of the
                    // new account first.
                    KBus.post(EmailSignupMessageEvent())
                    view.onSignupSuccessfull()
                }

        addDisposableToComposition(disposable)
    }

    override fun signupAnonymously() {
        // A false connectivity result throws NoNetworkException inside flatMapMaybe, which turns
        // into the error handled by the first branch of doOnError.
        val signUpMaybe = ReactiveNetwork.checkInternetConnectivity(globalInternetObservingSettings)
                .flatMapMaybe { isConnected ->
                    if(!isConnected) throw NoNetworkException()

                    val interactorParams = InteractorParams.create()
                    // Tells the initialize interactor to skip onboarding for this provisional
                    // account.
                    interactorParams.putBoolean("force.no.onboarding", true)

                    initializeApplicationInteractor
                            .build(interactorParams)
                            .fromIoToMainThread()
                }
                .flatMap {
                    // The onboarding flag's value is discarded and the user is passed on; if that
                    // Maybe completes empty, the chain ends without a user and the success block
                    // never runs.
                    setOnboardingAsShown().map { _ -> it }
                }
                .fromIoToMainThread()
                .doOnError { e ->
                    when (e) {
                        is NoNetworkException -> view.onSignupError("No Internet connection available. Please check your connection and try again")
                        else -> {
                            if (Timber.treeCount() > 0) Timber.e(e, "Error on LoginSignupHomePresenter::signInAnonymously")
                            view.onSignupError("There has been an error creating your account. Please try again")
                        }
                    }
                }

        // No network retry applies here, unlike signup.
        val disposable = signUpMaybe.fromIoToMainThread()
                .subscribe { user ->
                    globalCurrentUser = user
                    // Runs after the user is stored globally, so the uid logged is the new
                    // account's.
                    if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "Current global user -> ${globalCurrentUser?.uid} | isAnonymous -> true")
                    AnalyticsHelper.refreshAnalyticsUserInformation()
                    view.onProvisionalAccountReady()
                }

        addDisposableToComposition(disposable)
    }

    override fun validateFields(username: String, email: String, confirmationEmail: String, password: String): Boolean {
        // Check username for blank
        if (username.isBlank()) {
            val error = ValidationErrorModel("You must enter a username to continue.")
            view.onValidationError(error)
            return false
        }

        // Check username length
        if (username.length < 5) {
            val error = ValidationErrorModel("Your username must be at least 5 characters long")
            view.onValidationError(error)
            return false
        }

        // Check email for blank
        if (email.isBlank()) {
            val error = ValidationErrorModel("You must enter an email to continue.")
            view.onValidationError(error)
            return false
        }

        // Check email format
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            val error = ValidationErrorModel("You must enter a valid email address.")
            view.onValidationError(error)
            return false
        }

        // Check password for blank
        if (password.isBlank()) {
            val error = ValidationErrorModel("You must enter a password to continue.")
            view.onValidationError(error)
            return false
        }

        // Check password length
        if (password.length < 6) {
            val error = ValidationErrorModel("Your password must be at least 6 characters long.")
            view.onValidationError(error)
            return false
        }

        // Check if emails match
        if (!email.equals(confirmationEmail, ignoreCase = true)) {
            val error = ValidationErrorModel("The email accounts you've entered don't match.")
            view.onValidationError(error)
            return false
        }

        return true
    }

    /**
     * Pending sign-up chains are disposed before the view is released, so they cannot call back
     * into a detached view.
     */
    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    /**
     * Wraps the onboarding interactor so the anonymous flow can chain it as a Maybe.
     */
    private fun setOnboardingAsShown(): Maybe<Boolean> {
        if (Timber.treeCount() > 0) Timber.d(null as Throwable?, "Setting onboarding as shown...")
        return setOnboardingAsShownInteractor
                .build(null)
                .fromIoToMainThread()
    }
}
