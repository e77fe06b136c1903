/*
 * Gives MVP presenters a lifecycle stream and one place to collect Rx subscriptions. attachView
 * and detachView push ATTACH and DETACH into a BehaviorSubject, and the RxLifecycle transformers
 * read it to end bound streams on detach. Subscriptions sit in one CompositeDisposable, with a tag
 * map that lets callers find, replace or dispose a single one. After disposeSubscriptions runs,
 * additions are refused until the next attachView builds a fresh composite.
 */
package com.belteto.belteto.mvp.presenter.base

import androidx.annotation.CallSuper

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.App
import com.belteto.belteto.common.exceptions.ExceptionHandler
import com.belteto.belteto.mvp.presenter.base.internal.MvpConductorBasePresenter
import com.belteto.belteto.ui.controllers.base.internal.ContextAware
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.OutsideLifecycleException
import com.trello.rxlifecycle2.RxLifecycle

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.ConcurrentHashMap

import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance

import timber.log.Timber

open class BaseMvpRxPresenter<V : MvpView> : MvpConductorBasePresenter<V>(),
        LifecycleProvider<PresenterLifecycleEvent>, KodeinGlobalAware, ContextAware by App.instance {

    /**
     * Holds the latest event, so a new subscriber sees the current state at once.
     */
    private val lifecycleSubject = BehaviorSubject.create<PresenterLifecycleEvent>()
    protected val globalErrorHandler: ExceptionHandler by instance()

    /**
     * Maps caller tags to disposables that also sit in compositeDisposable; the tagged add and
     * dispose methods keep the two in step.
     */
    private val compositionMap = ConcurrentHashMap<Any, Disposable>()

    /**
     * A var because a disposed composite cannot be reused and is swapped out in attachView.
     */
    private var compositeDisposable = CompositeDisposable()

    override fun attachView(view: V) {
        super.attachView(view)
        // Lets subscriptions be added again after a disposeSubscriptions call from an earlier
        // attach.
        if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
        lifecycleSubject.onNext(PresenterLifecycleEvent.ATTACH)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        lifecycleSubject.onNext(PresenterLifecycleEvent.DETACH)
    }

    override fun lifecycle(): Observable<PresenterLifecycleEvent> {
        return lifecycleSubject.hide()
    }

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        return RxLifecycle.bind<T, PresenterLifecycleEvent>(
                lifecycleSubject,
                Function {
                    when (it) {
                        PresenterLifecycleEvent.ATTACH -> PresenterLifecycleEvent.DETACH
                        PresenterLifecycleEvent.DETACH -> throw OutsideLifecycleException("Cannot bind to a Presenter lifecycle when outside of it.")
                        else -> throw UnsupportedOperationException("Binding to $it not yet implemented")
                    }
                }
        )
    }

    override fun <T> bindUntilEvent(event: PresenterLifecycleEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    @CallSuper
    open fun addDisposableToComposition(disposable: Disposable): Boolean {
        // Returns the result of CompositeDisposable.add; an item that is already disposed, or a
        // disposed composite, is refused with a warning and false.
        return if (!compositeDisposable.isDisposed && !disposable.isDisposed) {
            compositeDisposable.add(disposable)
        } else {
            if (compositeDisposable.isDisposed) {
                if (Timber.treeCount() > 0)
                    Timber.w("Attempted to add a disposable to this presenter but the composite disposable handled by it was previosuly disposed")

            } else {
                if (Timber.treeCount() > 0)
                    Timber.w("Attempted to add a disposable to this presenter but the disposable itself was already disposed")
            }
            false
        }
    }

    @CallSuper
    protected open fun addDisposableToComposition(disposable: Disposable, tag: Any, forceReadding: Boolean = false): Boolean {
        // Matches keys by equals, the same test as containsKey.
        return if (!compositionMap.keys.any { it == tag }) {
            compositionMap[tag] = disposable
            addDisposableToComposition(disposable)
        } else {
            if (forceReadding) {
                // Replace the existing subscription registered under the same tag
                disposeSingleSubscription(tag, preserveCompositeDisposable = false)
                addDisposableToComposition(disposable, tag, false)
            } else {
                if (Timber.treeCount() > 0)
                    Timber.e("The key $tag was already on the disposables composition map.")
                false
            }
        }
    }

    protected fun hasDisposableInComposition(tag: Any): Boolean {
        return compositionMap.containsKey(tag)
    }

    @CallSuper
    protected open fun disposeSubscriptions() {
        // Disposing is final for this composite, so later adds return false until attachView
        // replaces it.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            compositionMap.clear()
        }
    }

    @CallSuper
    protected open fun disposeSingleSubscription(tag: Any, printLogOnFailure: Boolean = true, preserveCompositeDisposable: Boolean = false) {
        if (compositeDisposable.isDisposed && Timber.treeCount() > 0)
            Timber.e("compositeDisposable has been previously disposed")
        val disposable = compositionMap[tag]
        if (disposable != null) {
            compositionMap.remove(tag)
            // CompositeDisposable.remove also disposes the item, unlike delete.
            compositeDisposable.remove(disposable)
            // When the last tracked disposable goes and preserveCompositeDisposable is false, both
            // containers are cleared; clear does not dispose the composite, so it stays usable.
            if (compositeDisposable.size() == 0 && !preserveCompositeDisposable) {
                compositeDisposable.clear()
                compositionMap.clear()
            }
        } else {
            if (printLogOnFailure) {
                if (Timber.treeCount() > 0)
                    Timber.w("Subscription $tag not found!")
            }
        }
    }
}
