/*
 * Hosts a React Native price-picker screen and hands the chosen price back to the controller
 * beneath it. The React side reaches two native modules: the controller module's closeTapped only
 * pops this controller, while RNWriting's setPrice passes the price to the target controller and
 * then pops. Both post their work to the main looper before touching the router. The target is
 * filled in onPostAttach, so setPrice depends on attach having run first.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bixlabs.bkotlin.attempt
import com.bluelinelabs.conductor.Controller
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.mvp.presenter.StubPresenter
import com.belteto.belteto.mvp.view.StubContract
import com.belteto.belteto.ui.controllers.base.BaseMvpReactNativeController
import com.belteto.belteto.ui.targets.WriteStoryTarget

class SetStoryPriceController(args: Bundle) : BaseMvpReactNativeController<StubContract.View, StubPresenter>(args), StubContract.View {
    override fun analyticsScreenName(): String? {
        return null
    }

    override fun createPresenter(): StubPresenter {
        return StubPresenter()
    }

    override fun onPostAttach(controller: Controller, view: View) {
        super.onPostAttach(controller, view)
        // Without a target, fall back to the controller just below this one in the backstack.
        if (targetController == null)
            // Assumes at least one controller sits below this one: for a backstack [Write, Price],
            // reversed gives [Price, Write] and index 1 picks Write.
            targetController = router.backstack.reversed()[1].controller()
    }

    override fun getDependentNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule>? {
        return mutableListOf(RNWritingModule(reactContext))
    }

    override fun createControllerModule(reactContext: ReactApplicationContext): ReactContextBaseJavaModule? {
        return object : ReactContextBaseJavaModule(reactContext) {
            override fun getName(): String {
                // The React side looks up this module by this name.
                return "RNFeedMethods"
            }

            @ReactMethod
            fun closeTapped() {
                Handler(Looper.getMainLooper()).post {
                    attempt {
                        router.popCurrentController()
                    }
                }
            }
        }
    }

    override fun getReactApplicationComponentName(): String {
        // Name of the React component this controller renders.
        return "ReadingPrice"
    }

    /**
     * Declared inner so setPrice can reach this controller's targetController and router.
     */
    inner class RNWritingModule(reactContext: ReactApplicationContext) : BaseReactRxModule(reactContext) {
        override fun getName(): String {
            return "RNWriting"
        }

        @ReactMethod
        fun setPrice(price: Int) {
            Handler(Looper.getMainLooper()).post {
                attempt {
                    (targetController as? WriteStoryTarget)?.setStoryPrice(price)
                    router.popCurrentController()
                }
            }
        }
    }
}
