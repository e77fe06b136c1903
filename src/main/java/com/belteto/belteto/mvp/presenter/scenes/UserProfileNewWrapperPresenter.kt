/*
 * Fetches one user by id and hands the result to the view, or tells the view that retrieval
 * failed. The pipeline is built at once, but its upstream is subscribed only after a one-second
 * delay. The subscription joins the composition so that detachView can cancel it.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.user.GetOtherUserDataInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.UserProfileNewWrapperContract
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.kodein.di.generic.instance
import timber.log.Timber

class UserProfileNewWrapperPresenter : BaseMvpRxPresenter<UserProfileNewWrapperContract.View>(),
        UserProfileNewWrapperContract.Presenter {
    
    private val getOtherUserDataInteractor: GetOtherUserDataInteractor by instance()
    
    override fun getUserById(userId: String) {
        val params = InteractorParams.create()
        params.putString("user.id", userId)

        val getUserDataObservable = getOtherUserDataInteractor.build(params)
                .observeOn(Schedulers.computation())

        val subscription = getUserDataObservable.fromIoToMainThread()
                .doOnError(object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (Timber.treeCount() > 0) {
                            Timber.e(t, "Error at UserProfileNewWrapperPresenter::getUserById. User Id -> $userId")
                        }

                        view.onErrorRetrievingUser()
                    }
                })
                .delaySubscription(1000L, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<UserModel> {
                    override fun accept(t: UserModel?) {
                        view.onUserRetrieved(t!!)
                    }
                })

        addDisposableToComposition(subscription)
    }
    
    override fun detachView(retainInstance: Boolean) {
        // Disposing here also cancels a delayed subscription that has not yet started.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }
}
