/*
 * Hosts a React Native screen inside a Conductor controller and lets its JavaScript drive native
 * navigation. The base controller receives the component name to load, the shared native modules
 * to register and one per-screen module built here. JavaScript calls reach that module's methods,
 * which move to the main thread and then pop, push or present controllers on this controller's
 * router. A StubPresenter is supplied and no analytics screen name is given.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bixlabs.bkotlin.Bundlify
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.belteto.belteto.modules.RNAuthorizationCommonModule
import com.belteto.belteto.modules.RNFirebaseCommonModule
import com.belteto.belteto.modules.RNNativeEventsCommonModule
import com.belteto.belteto.modules.RNVoteCommonModule
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.navigation.TransactionHelper
import com.belteto.belteto.navigation.base.RoutersCollection
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController

class ChatController(args: Bundle) : BaseMvpReactNativeController<StubContract.View, StubPresenter>(args) {

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    override fun analyticsScreenName(): String? {
        return null
    }

    override fun getReactApplicationComponentName(): String {
        return "Chat"
    }

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        // Grandparent's router, or null when this controller has fewer than two ancestors; the
        // authorization module receives it together with this controller's own router.
        val router = this.parentController?.parentController?.router

        val modules: MutableList<NativeModule> = mutableListOf(
                RNNativeEventsCommonModule(reactContext),
                RNFirebaseCommonModule(reactContext),
                RNAuthorizationCommonModule(reactContext, RoutersCollection(router, this.router)),
                RNVoteCommonModule(reactContext)
        )

        return modules
    }


    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {
            @ReactMethod
            fun closeChatTapped() {
                // React methods do not run on the main thread, while router changes have to, so
                // the work is posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        router.popCurrentController()
                    }
                }
            }


            @ReactMethod
            fun profileTapped(userId: String) {
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        val bundlify = Bundlify()
                        bundlify.put("user.id", userId)
                        val args = bundlify.bundle
                        // The profile controller receives the tapped id under the key user.id and
                        // is pushed onto this controller's router.
                        val controller = UserProfileWrapperController(args)
                        val transaction = TransactionHelper.generateTransaction(controller)
                        router.pushController(transaction)
                    }
                }
            }

            @ReactMethod
            fun displayLogin() {
                Handler(Looper.getMainLooper()).post() {
                    attempt {
                        val bundlify = Bundlify()
                        // Marks the login flow as opened from this screen by storing chat under
                        // analytics.source.
                        bundlify.put("analytics.source", "chat")
                        val args = bundlify.bundle
                        val signupDialog = LoginSignupHomeController(args)
                        // Detaches itself from the dialog once the dialog has been detached
                        val lifecycleListener = object : Controller.LifecycleListener() {
                            override fun postDetach(controller: Controller, view: View) {
                                super.postDetach(controller, view)
                                signupDialog.removeLifecycleListener(this)
                            }
                        }

                        signupDialog.addLifecycleListener(lifecycleListener)
                        // Presented with a vertical transaction, unlike the profile push above.
                        val transaction = TransactionHelper.generateVerticalTransaction(signupDialog)
                        router.pushController(transaction)
                    }
                }
            }

            /**
             * JavaScript looks the module up under this name, so changing it breaks the calls made
             * from the screen.
             */
            override fun getName(): String {
                return "RNChat"
            }
        }
    }


}
