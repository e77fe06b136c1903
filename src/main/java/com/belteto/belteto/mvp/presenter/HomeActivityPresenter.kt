/*
 * Reports to the backend that the app was opened. The request's Disposable is kept in the
 * presenter's composition so that detachView can cancel it.
 */
package com.belteto.belteto.mvp.presenter

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.withExponentialRetry
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.HomeActivityContract
import com.belteto.belteto.remote.ApiClient
import com.belteto.belteto.remote.reportAppOpened
import timber.log.Timber

class HomeActivityPresenter : BaseMvpRxPresenter<HomeActivityContract.View>(),
    HomeActivityContract.Presenter {

    override fun reportAppHasOpen() {
        ApiClient.reportAppOpened()
            .fromIoToMainThread()
            .withExponentialRetry()
            .doOnSubscribe {
                Timber.d("Reporting app has been opened..")
            }
            .doOnError {
                Timber.e(it, "Error in HomeActivityPresenter::reportAppHasOpen")
            }
            .subscribe()
            .let { addDisposableToComposition(it) }
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposing before super.detachView stops a report that is still pending once the view
        // goes away.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
