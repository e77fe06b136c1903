/*
 * Extends the base MVP controller with a CompositeDisposable for Rx subscriptions and a map from
 * caller-chosen tags to disposables, so single subscriptions can be replaced or disposed by tag.
 * Every tagged disposable is also held by the composite, so disposing the composite ends both
 * kinds. Once disposeSubscriptions has run, the composite stays disposed and later additions are
 * refused with a warning.
 */
package com.belteto.belteto.ui.controllers.base

import android.os.Bundle
import androidx.annotation.CallSuper
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.belteto.belteto.ui.controllers.base.internal.Bindable
import com.belteto.belteto.ui.controllers.base.internal.FieldsBinder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Base controller that manages ViewBinder lifecycle and a composition of Rx disposables.
 *
 * @param V: The interface declaring the methods your controller should implement.
 * @param T: The presenter. This instance and the view should be the same.
 * @param B: The bindings structure used by your controller.
 */
abstract class BaseMvpRxController<
        V : MvpView,
        T : MvpPresenter<V>, B : FieldsBinder
        >(args: Bundle?) :
        BaseMvpController<V, T, B>(args), Bindable<B> {

    // Tags for tagged subscriptions only; each value is also held in compositeDisposable.
    private val compositionMap = mutableMapOf<Any, Disposable>()
    private var compositeDisposable = CompositeDisposable()

    constructor() : this(null)

    @CallSuper
    open fun addDisposableToComposition(disposable: Disposable): Boolean {
        if (compositeDisposable.isDisposed || disposable.isDisposed) {
            compositeDisposable.isDisposed.also {
                when {
                    it -> Timber.w("Attempted to add a disposable to this controller but the composite disposable handled by it was previosuly disposed")
                    else -> Timber.w("Attempted to add a disposable to this controller but the disposable itself was already disposed")
                }
            }
        } else {
            return compositeDisposable.add(disposable)
        }

        return false
    }

    @CallSuper
    protected open fun addDisposableToComposition(
        disposable: Disposable,
        tag: Any,
        forceReadding: Boolean = false
    ): Boolean {

        val anyPreviousEquals = !compositionMap.isEmpty() &&
                compositionMap.entries.any { entry -> entry.key == tag }

        return when {
            !anyPreviousEquals -> {
                addDisposableToComposition(disposable).also { added ->
                    if (added) compositionMap[tag] = disposable
                }
            }
            else -> {
                when (forceReadding) {
                    false -> throw java.lang.Exception("The key $tag was already on the disposables composition map.")
                    true -> {
                        // A mapped tag means disposeSubscriptions has not run since, because it
                        // clears the map, so this call cannot hit its disposed-composite
                        // exception.
                        disposeSingleSubscription(tag)
                        // Recurses with forceReadding false; the tag was just removed, so the
                        // first branch is taken.
                        addDisposableToComposition(
                            disposable = disposable,
                            tag = tag
                        )
                    }
                }
            }
        }
    }

    protected fun hasDisposableInComposition(tag: Any) = compositionMap.containsKey(tag)

    @CallSuper
    protected open fun disposeSubscriptions() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            compositionMap.clear()
        }
    }

    @CallSuper
    protected open fun disposeSingleSubscription(tag: Any) {
        if (compositeDisposable.isDisposed) {
            throw RuntimeException("compositeDisposable has been previously disposed")
        }

        when (val disposable = compositionMap[tag]) {
            null -> Timber.w("Subscription $tag not found!")

            else -> {
                compositionMap.remove(tag)
                // CompositeDisposable.remove also disposes the removed subscription.
                compositeDisposable.remove(disposable)

                if (compositeDisposable.size() == 0) {
                    compositeDisposable.clear()
                    compositionMap.clear()
                }
            }
        }
    }

}
