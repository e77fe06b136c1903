/*
 * Drives start-up login. It checks internet connectivity, runs the application initialization
 * interactor only when online, and maps the outcome to one view callback. On success, the emitted
 * user is stored in globalCurrentUser and analytics are refreshed before the view is told. On
 * failure, the exception type picks the view method in doOnError. The subscription is kept in the
 * presenter's composition and disposed in detachView.
 */
package com.belteto.belteto.mvp.presenter

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.firebase.FirebaseNetworkException
import com.belteto.belteto.common.exceptions.NoNetworkException
import com.belteto.belteto.common.exceptions.OnboardingRequiredException
import com.belteto.belteto.common.exceptions.OnboardingRequiredForExistantUserException
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.global.globalCurrentUser
import com.belteto.belteto.global.globalInternetObservingSettings
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.SplashActivityContract
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeoutException

class SplashActivityPresenter : BaseMvpRxPresenter<SplashActivityContract.View>(),
    SplashActivityContract.Presenter {

    /**
     * Supplied by Kodein through the instance() delegate rather than as a constructor argument.
     */
    private val initializeApplicationInteractor: InitializeApplicationInteractor by instance()

    override fun loginUser() {
        ReactiveNetwork.checkInternetConnectivity(globalInternetObservingSettings)
            .flatMapMaybe {
                if (!it) {
                    // Throwing inside flatMapMaybe turns the offline case into onError, so it
                    // reaches the NoNetworkException branch below without the interactor running.
                    throw NoNetworkException()
                }

                // The interactor is built with null params. If it completes without a user,
                // neither doOnError nor the subscribe block runs, and the view gets no callback.
                initializeApplicationInteractor.build(null).fromIoToMainThread()
            }
            // On the main thread from here: the error branches show dialogs
            .fromIoToMainThread()
            .doOnError {
                // Branches are checked top to bottom. An exception that matches none of them is
                // logged and shown as a timed-out login that carries a clear-data message.
                when (it) {
                    is TimeoutException -> {
                        // Passes whatever globalCurrentUser holds at this moment, which may be
                        // null.
                        view.onLoginTimedOut(globalCurrentUser)
                    }
                    is NoNetworkException, is FirebaseNetworkException -> {
                        view.onNoNetworkAvailable()
                    }
                    is OnboardingRequiredException -> {
                        view.onOnboardingNeeded()
                    }
                    is OnboardingRequiredForExistantUserException -> {
                        view.onCategoriesOnboardingNeeded()
                    }
                    else -> {
                        Timber.e(it, "Error on SplashActivityPresenter::loginUser")
                        view.onLoginTimedOut(
                            globalCurrentUser,
                            "There has been an error initializing Pageglow. If this problem persists try clearing Pageglow's data by pressing the button below."
                        )
                    }
                }
            }
            .subscribe {
                // Set before the log, the analytics refresh and the view call below, all of which
                // read it.
                globalCurrentUser = it

                Timber.d("Current global user -> ${globalCurrentUser?.uid} | isAnonymous -> ${globalCurrentUser?.isAnonymous}")

                // A null user counts as not anonymous here, because null == true is false.
                AnalyticsHelper.refreshAnalyticsUserInformation(globalCurrentUser?.isAnonymous == true)

                view.onLoginCompleted(it)
            }
            .let { addDisposableToComposition(it) }
    }

    override fun detachView(retainInstance: Boolean) {
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
