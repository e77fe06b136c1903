/*
 * Exposes two calls to React Native under the module name "FBCommon": a fixed environment string
 * and the signed-in Firebase user's ID token, each returned through a Promise. The token lookup is
 * wrapped in a deferred Maybe, so no Firebase call starts until subscription. It then passes
 * through the fromIoToMainThread extension. Any error rejects the promise, a token resolves it,
 * and the subscription is handed to the base class's composition.
 */
package com.belteto.belteto.modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.firebase.auth.FirebaseAuth
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.modules.base.BaseReactRxModule
import io.reactivex.Maybe
import timber.log.Timber

class RNFirebaseCommonModule(reactContext: ReactApplicationContext) : BaseReactRxModule(reactContext) {

    override fun getName(): String {
        return "FBCommon"
    }

    @ReactMethod
    fun getEnvironment(promise: Promise) {
        // Resolves with a constant string; no build or configuration value is read.
        promise.resolve("release")
    }


    @ReactMethod
    fun getFirebaseToken(promise: Promise) {
        val maybe = Maybe.defer {
            Maybe.create<String> { emitter ->
                val fbUser: FirebaseAuth? = FirebaseAuth.getInstance()
                val currentUser = fbUser?.currentUser
                if (currentUser != null) {
                    // Passing false asks Firebase for the cached ID token rather than forcing a
                    // refresh.
                    val taskListener = currentUser.getIdToken(false)
                    taskListener.addOnSuccessListener {
                        val token = it.token
                        if (token != null) {
                            emitter.onSuccess(token)
                        } else {
                            emitter.onError(IllegalStateException("No Firebase token found"))
                        }
                    }.addOnFailureListener { exception ->
                        emitter.onError(exception)
                    }
                } else {
                    // With no signed-in user the Maybe errors at once, so the promise is rejected
                    // instead of staying pending.
                    emitter.onError(IllegalStateException("User not logged in"))
                }
            }
        }

        val disposable =
            maybe.fromIoToMainThread()
                .doOnError {
                    if (Timber.treeCount() > 0) {
                        Timber.e(it, "Error in RNFirebaseCommonModule::getFirebaseToken")
                    }
                    // Every failure above, whether no user, a null token or a failed task, ends as
                    // this rejection.
                    promise.reject(it)
                }
                .doOnDispose {
                    if (Timber.treeCount() > 0) {
                        Timber.e("Disposed RNFirebaseCommonModule module!")
                    }
                }
                .subscribe {
                    promise.resolve(it)
                }

        // Adding the disposable to the base class's composition lets it be disposed along with the
        // module's other subscriptions.
        addDisposableToComposition(disposable)
    }
}
