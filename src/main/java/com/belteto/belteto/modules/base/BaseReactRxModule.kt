/*
 * Base for React Native modules that run RxJava subscriptions and must release them along with the
 * React host. All subscriptions go into one CompositeDisposable, and those added with a tag are
 * also kept in compositionMap so they can be checked or replaced. initialize creates a fresh
 * composite and registers a listener whose onHostDestroy calls destroy, which disposes the
 * composite. After that, adds are refused until initialize runs again.
 */
package com.belteto.belteto.modules.base

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.belteto.belteto.common.exceptions.ExceptionHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class BaseReactRxModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), KodeinGlobalAware {

    /**
     * Maps tags to their disposables, and is emptied whenever the composite is disposed or a
     * tagged removal leaves it empty.
     */
    private val compositionMap = ConcurrentHashMap<Any, Disposable>()
    private var compositeDisposable = CompositeDisposable()
    protected val globalErrorHandler: ExceptionHandler by instance()

    @CallSuper
    override fun initialize() {
        super.initialize()
        // A new composite is needed because a previous destroy leaves the old one disposed, and a
        // disposed composite refuses additions.
        compositeDisposable = CompositeDisposable()
        reactApplicationContext.addLifecycleEventListener(object : LifecycleEventListener {
            override fun onHostPause() {}

            override fun onHostResume() {}

            override fun onHostDestroy() {
                destroy()
            }

        })
    }

    @CallSuper
    protected open fun destroy() {
        disposeSubscriptions()
    }

    @CallSuper
    open fun addDisposableToComposition(disposable: Disposable): Boolean {
        // Returns false without adding when either the composite or the incoming disposable is
        // already disposed; otherwise returns the result of CompositeDisposable.add.
        return when {
            compositeDisposable.isDisposed -> {
                Timber.w("Attempted to add a disposable to this module but the composite disposable handled by it was previosuly disposed")
                false
            }
            disposable.isDisposed -> {
               Timber.w("Attempted to add a disposable to this module but the disposable itself was already disposed")
               false
            }
            else -> compositeDisposable.add(disposable)
        }
    }

    @CallSuper
    protected open fun addDisposableToComposition(disposable: Disposable, tag: Any, forceReadding: Boolean = false): Boolean {
        val alreadyPresent = compositionMap.entries.any { it.key == tag }
        return if (!alreadyPresent) {
            // The tag stays recorded even if the add below returns false.
            compositionMap[tag] = disposable
            addDisposableToComposition(disposable)
        } else if (forceReadding) {
            // drop the previous subscription under this tag before adding the new one
            disposeSingleSubscription(tag)
            // The recursive call passes no force flag, and the tag was just removed, so it takes
            // the first branch. Example: tag "x" holds A, and B is added with force. A leaves the
            // map and the composite, and the composite disposes it on removal. B is then stored
            // under "x".
            addDisposableToComposition(disposable, tag)
        } else {
            Timber.e("The key $tag was already on the disposables composition map.")
            false
        }
    }

    protected fun hasDisposableInComposition(tag: Any): Boolean {
        return compositionMap.containsKey(tag)
    }

    @CallSuper
    open fun disposeSubscriptions() {
        // The guard turns repeated calls into no-ops, such as a destroy after an explicit dispose.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            compositionMap.clear()
        }
    }

    fun getString(@StringRes id: Int): String = reactApplicationContext.getString(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String = reactApplicationContext.getString(id, *formatArgs)

    private fun disposeSingleSubscription(tag: Any, printLogOnFailure: Boolean = true, preserveCompositeDisposable: Boolean = false) {
        if (compositeDisposable.isDisposed) Timber.e("compositeDisposable has been previously disposed")
        val subscription = compositionMap[tag]
        if (subscription != null) {
            compositionMap.remove(tag)
            compositeDisposable.remove(subscription)
            // Once the last subscription is removed, both containers are emptied. Unlike dispose,
            // clear leaves the composite usable.
            if (compositeDisposable.size() == 0 && !preserveCompositeDisposable) {
                compositeDisposable.clear()
                compositionMap.clear()
            }
        } else if (printLogOnFailure) {
            Timber.w("Subscription $tag not found!")
        }
    }

}
