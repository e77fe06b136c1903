/*
 * Registers with React Native under the name "RNNavigation" and keeps the nullable bottom
 * navigation bar provider passed in. It also holds a nullable PleaseAnim slot that starts empty
 * and an accelerate-decelerate interpolator. The two bridge methods for hiding and showing the
 * navigation bar are deprecated no-ops that ignore their delay argument, since navigation is
 * handled on the RN side.
 */
package com.belteto.belteto.modules

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.belteto.belteto.modules.base.BaseReactRxModule
import com.belteto.belteto.ui.controllers.base.BottomNavigationBarProviderController

class RNNavigationCommonModule(reactContext: ReactApplicationContext,
                               private val bottomNavBar: BottomNavigationBarProviderController?) : BaseReactRxModule(reactContext) {

    private var bottomNavBarAnimation: PleaseAnim? = null
    private var animationInterpolator: Interpolator = AccelerateDecelerateInterpolator()

    override fun getName(): String {
        return "RNNavigation"
    }

    /**
     * No-op; navigation is handled by RN.
     */
    @ReactMethod
    @Deprecated("Navigation handled by RN")
    fun onNavigationBarNeedsToHide(delay: Int) {
    }

    /**
     * No-op; navigation is handled by RN.
     */
    @ReactMethod
    @Deprecated("Navigation handled by RN")
    fun onNavigationBarNeedsToShow(delay: Int) {
    }
}
