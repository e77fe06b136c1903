/*
 * Presenter whose one action resets the user's notifications count through an interactor. The
 * interactor is built with null params and its result is not used. An error is only logged, when a
 * Timber tree is planted. The subscription is tracked so that detaching the view disposes it.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.user.ResetNotificationsCountInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.NotificationsContract
import org.kodein.di.generic.instance
import timber.log.Timber

class NotificationsPresenter: BaseMvpRxPresenter<NotificationsContract.View>(), NotificationsContract.Presenter {

    /**
     * Resolved through the Kodein instance() delegate, so the value comes from the dependency
     * container rather than being constructed here.
     */
    private val resetNotificationsCountInteractor: ResetNotificationsCountInteractor by instance()

    override fun resetNotificationsCount() {
        val disposable = resetNotificationsCountInteractor
            .build(null)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0)
                    Timber.e(it, "Error in NotificationsPresenter::resetNotificationsCount")
            }
            .subscribe()
        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposing before the base detach stops an in-flight reset once the view goes away.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
