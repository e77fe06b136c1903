/*
 * Marks the winner in-app message as shown when the share-badge scene asks. It runs an injected
 * interactor with no parameters, logs any error, and ignores the result. The subscription joins
 * the composition that detachView disposes.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.mvp.model.interactors.user.SetWinnerNotificationShownInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.ShareBadgeContract
import org.kodein.di.generic.instance
import timber.log.Timber

class ShareBadgePresenter: BaseMvpRxPresenter<ShareBadgeContract.View>(),ShareBadgeContract.Presenter {

    private val setWinnerNotificationShownInteractor by instance<SetWinnerNotificationShownInteractor>()

    override fun setInAppMessageAsShown() {
        // The interactor takes no parameters, so null is passed to build.
        val disposable = setWinnerNotificationShownInteractor.build(null)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error on ShareBadgePresenter::setInAppMessageAsShown")
                }
            }
            .subscribe()

        // Kept in the composition so detaching the view disposes a call that is still running.
        addDisposableToComposition(disposable)
    }

    override fun detachView(retainInstance: Boolean) {
        // Disposes before the base detach, stopping any pending call first.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
