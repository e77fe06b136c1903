/*
 * Loads a contest by id for display and keeps at most one live observation of the user's partner
 * status for a contest. An AtomicBoolean gates the observation: a successful start sets it, and
 * cancel, error or an explicit stop clears it, so observe can start again afterwards. The partner
 * subscription is stored under a tag, so it can be disposed on its own while the contest load is
 * left alone. detachView disposes the subscriptions before the base detach runs.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.rx.Optional
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.model.interactors.event.GetContestByIdInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveUserContestPartnerInteractor
import com.belteto.belteto.mvp.presenter.base.BaseMvpRxPresenter
import com.belteto.belteto.mvp.view.scenes.SpecialEventHomeFeedContract
import java.util.concurrent.atomic.AtomicBoolean
import org.kodein.di.generic.instance
import timber.log.Timber

class SpecialEventHomeFeedPresenter : BaseMvpRxPresenter<SpecialEventHomeFeedContract.View>(),
    SpecialEventHomeFeedContract.Presenter {

    private val getContestFromIdInteractor: GetContestByIdInteractor by instance()
    private val observeUserContestPartnerInterctor: ObserveUserContestPartnerInteractor by instance()

    /**
     * While this is true, further observeContestPartnerStatus calls do nothing. It is cleared on
     * cancel, on error, or by stopObservingPartnerStatus.
     */
    private val isObservingPartnerStatus = AtomicBoolean(false)

    override fun getContestFromId(contestId: String) {
        val params = InteractorParams.create()
            .also { it.putString("contest.id", contestId) }

        val subscription = getContestFromIdInteractor.build(params)
            .fromIoToMainThread()
            .doOnError {
                if (Timber.treeCount() > 0) {
                    Timber.e(it, "Error in SpecialEventHomeFeedPresenter::getContestFromId")
                }
                // Runs after the main-thread switch, so the view is called on the main thread.
                view.onError()
            }
            .subscribe {
                // An empty result is reported exactly like a failure, so a missing contest also
                // reaches the view as onError.
                when (it) {
                    is Optional.Some -> view.onContestAvailable(it.element)
                    is Optional.None -> view.onError()
                }
            }

        addDisposableToComposition(subscription)
    }

    override fun observeContestPartnerStatus(contestId: String) {
        // Only one partner status observation runs at a time
        if (isObservingPartnerStatus.compareAndSet(false, true)) {
            val params = InteractorParams.create()
                .also { it.putString("contest.id", contestId) }

            val subscription = observeUserContestPartnerInterctor.build(params)
                .doOnCancel {
                    isObservingPartnerStatus.set(false)
                    if (Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "Stopped event partner remote changes observation")
                    }
                }
                .fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in SpecialEventHomeFeedPresenter::getContestPartnerStatus")
                    }
                    // Clearing the flag on failure lets the view retry by calling observe again.
                    // Without it, every later start would be silently skipped.
                    isObservingPartnerStatus.set(false)
                    view.onError()
                }
                .doOnSubscribe {
                    if (Timber.treeCount() > 0) {
                        Timber.d(null as Throwable?, "Started event partner remote changes observation")
                    }
                }
                .subscribe({
                    // Each emission maps presence to a boolean. For example, Some gives
                    // onPartnerStatusUpdated(true) and None gives onPartnerStatusUpdated(false).
                    when (it) {
                        is Optional.Some -> view.onPartnerStatusUpdated(true)
                        is Optional.None -> view.onPartnerStatusUpdated(false)
                    }
                })

            // The tag is what stopObservingPartnerStatus uses to dispose only this subscription.
            addDisposableToComposition(subscription, PARTNER_OBSERVER_DISPOSABLE_TAG)
        }
    }

    override fun stopObservingPartnerStatus() {
        // Calling stop when no observation is running fails the compareAndSet and does nothing.
        // Otherwise the flag is cleared before the tagged subscription is disposed.
        if (isObservingPartnerStatus.compareAndSet(true, false)) {
            try {
                disposeSingleSubscription(PARTNER_OBSERVER_DISPOSABLE_TAG)
            } catch (e: Throwable) {
                // Failures while disposing are ignored
            }
        }
    }

    override fun detachView(retainInstance: Boolean) {
        // Pending streams are disposed first, so their results are cut off before the view is
        // detached.
        disposeSubscriptions()
        super.detachView(retainInstance)
    }

    companion object {
        private const val PARTNER_OBSERVER_DISPOSABLE_TAG = "partnerObserver"
    }
}
