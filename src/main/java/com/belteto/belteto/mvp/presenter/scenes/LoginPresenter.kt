/*
 * Runs the login sequence for the login screen as one Rx chain. The credentials are checked
 * against the API, then a sign-in interactor runs with the same credentials. Next the
 * feed-initialized flag is read and the user initialized through the API if needed, then the push
 * subscription id is registered and onboarding is marked as shown. Each stage starts only after
 * the previous one emits, so an empty Maybe at any stage ends the chain without calling the view.
 * The subscription is kept in the presenter's composition and disposed when the view detaches.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.onesignal.OneSignal
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.ExponentialBackoffRetryHandler
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.LoginContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.ApiErrorResponseParser
import com.belteto.belteto.remote.initializeUser
import com.belteto.belteto.remote.login
import com.belteto.belteto.remote.models.InitializeUserRequestApiModel
import com.belteto.belteto.remote.models.LoginRequestApiModel
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.kodein.di.generic.instance
import retrofit2.HttpException
import timber.log.Timber

class LoginPresenter(): BaseMvpRxPresenter<LoginContract.View>(), LoginContract.Presenter {
    
    private val loginUserInteractor by instance<LoginUserInteractor>()
    private val checkFeedInitializedInteractor by instance<CheckFeedInitializedInteractor>()
    private val registerUserForPushInteractor by instance<RegisterUserForPushNotificationsInteractor>()
    private val setOnboardingAsShownInteractor by instance<SetOnboardingAsShownInteractor>()
    
    override fun login(email: String, password: String) {
        
        val loginRequestApiModel = LoginRequestApiModel(
                email = email,
                password = password
        )
        
        val currentUserCopy = globalCurrentUser?.copy()
        val currentUserId = currentUserCopy?.uid
        
        // The tree-count guard means the message string is only built and logged when a Timber
        // tree is planted.
        if (Timber.treeCount() > 0) Timber.d("Authenticating $email against the API")
        // The retry evaluator resubmits the API login on any non-HTTP error, such as a network
        // failure, or on HTTP 500. Any other HTTP status, for example 401, fails at once and
        // reaches the error handler below.
        val apiLoginAction = ApiClient.login(loginRequestApiModel)
                .doOnSuccess {
                    if (Timber.treeCount() > 0) Timber.d("Authentication of $email against the API was successful")
                }
                // Add retry with exponential backoff.
                .retryWhen(
                        ExponentialBackoffRetryHandler(
                                evaluator = { throwable, _ -> throwable !is HttpException || throwable.code() == 500 }
                        )
                )
        
        // Only the API login step is retried. A failure in any later stage goes straight to
        // doOnError without a new attempt.
        apiLoginAction
                .flatMapMaybe {
                    
                    // The same email and password sent to the API are passed to the sign-in
                    // interactor under these keys.
                    val params = InteractorParams.create()
                    params.putString("user.email", email)
                    params.putString("user.password", password)
                    
                    if (Timber.treeCount() > 0) Timber.d("Authenticating $email against Firebase...")
                    loginUserInteractor
                            .build(params)
                            .observeOn(Schedulers.io())
                            .doOnSuccess {
                                if (Timber.treeCount() > 0) Timber.d("Authentication of $email against Firebase was successful")
                            }
                            .fromIoToMainThread()
                }
                .flatMap {
                    // This interactor's result is destructured in the next stage into a user id
                    // and a boolean saying whether the feed already exists.
                    checkFeedInitializedInteractor
                            .build(InteractorParams.EMPTY)
                            .observeOn(Schedulers.io())
                            .fromIoToMainThread()
                }
                .flatMapSingle { (userId, isFeedInitialized) ->
                    if (isFeedInitialized) {
                        if (Timber.treeCount() > 0) Timber.d("Feed for user $userId was already initialized. Skipping initialization")
                        
                        // Wraps Unit in a Single so both branches return the same type. The value
                        // is ignored by the next stage.
                        return@flatMapSingle Single.create {
                            it.onSuccess(Unit)
                        }
                    } else {
                        if (Timber.treeCount() > 0) Timber.d("Initializing feed for user $userId")
                        val initializeUserRequestApiModel = InitializeUserRequestApiModel(userId)
                        
                        return@flatMapSingle ApiClient.initializeUser(initializeUserRequestApiModel)
                                .observeOn(Schedulers.io())
                                .fromIoToMainThread()
                    }
                }
                .flatMapMaybe {
                    
                    // The OneSignal user id is null until the device has a push subscription. In
                    // that case the chain continues with false instead of failing, so login still
                    // completes.
                    val status = OneSignal.getPermissionSubscriptionState().subscriptionStatus
                    val oneSignalUserId = status.userId
                    
                    if(oneSignalUserId != null) {
                        
                        val params = InteractorParams.create()
                        // The user id is read from the global current user at this point, after
                        // sign-in, and may be null.
                        params.putString("user.id", globalCurrentUser?.uid)
                        params.putString("onesignal.user.id", oneSignalUserId)
                        
                        return@flatMapMaybe registerUserForPushInteractor
                                .build(params)
                                .fromIoToMainThread()
                                .doOnSuccess {
                                    if (Timber.treeCount() > 0) Timber.d("Registered ${globalCurrentUser?.uid} OneSignal User Id")
                                }
                        
                    } else {
                        if (Timber.treeCount() > 0) Timber.e("Could not register OneSignal User Id for ${globalCurrentUser?.uid}. OneSignal User Id wasn't present.")
                        return@flatMapMaybe Maybe.just(false)
                    }
                }
                .flatMap {
                    // Whatever this stage emits becomes the value the final subscriber receives,
                    // though only its arrival matters there.
                    setOnboardingAsShown()
                }
                .fromIoToMainThread()
                .doOnError { error ->
                    if (error is HttpException) {
                        // HTTP failures carry an error body, which is parsed into the message
                        // shown to the user.
                        val apiError = ApiErrorResponseParser.parse(error)
                        view.onLoginError(apiError)
                    } else {
                        if (Timber.treeCount() > 0) Timber.e(error, "Error in SignupPresenter::login")
                        // Non-HTTP failures, such as exhausted network retries, get the fixed
                        // message defined in the companion object.
                        view.onLoginError(UNKNOWN_ERROR_MESSAGE)
                    }
                }
                .fromIoToMainThread()
                .subscribe {
                    //Refresh Analytics user.
                    AnalyticsHelper.refreshAnalyticsUserInformation()
                    
                    // Reached only when every stage emitted a value. An empty Maybe ends the chain
                    // without calling the view.
                    if (Timber.treeCount() > 0) Timber.d("Login has been completed")
                    view.onLoginSuccess(true)
                }
                .also(::addDisposableToComposition)
    }
    
    override fun detachView(retainInstance: Boolean) {
        // Disposing before super.detachView stops any stage still running from calling back into a
        // view that is going away.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
    
    private fun setOnboardingAsShown(): Maybe<Boolean> {
        if (Timber.treeCount() > 0) Timber.d("Setting onboarding as shown...")
        // The interactor is built with null params because it needs no input. Its Boolean result
        // ends the chain.
        return setOnboardingAsShownInteractor
                .build(null)
                .fromIoToMainThread()
    }
    
    companion object {
        /**
         * Shown for any error that is not an HttpException, because there is no API error body to
         * parse.
         */
        private const val UNKNOWN_ERROR_MESSAGE = "There has been an error attempting to log you in. Please check your Internet connection and try again."
    }
}
