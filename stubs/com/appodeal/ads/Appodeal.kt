// Stand-in for the Appodeal ads SDK (not served): an ad network that never has an ad to show.
package com.appodeal.ads

import android.app.Activity

/** No ad is ever loaded: nothing can be shown, and show() reports the failure to the callbacks set. */
object Appodeal {
    const val INTERSTITIAL = 3

    private var interstitialCallbacks: InterstitialCallbacks? = null

    /** Nothing is set up and no ad is requested. */
    @JvmStatic
    fun initialize(activity: Activity, adTypes: Int, hasConsent: Boolean) {
    }

    @JvmStatic
    fun isLoaded(adTypes: Int) = false

    @JvmStatic
    fun canShow(adTypes: Int, placement: String) = false

    @JvmStatic
    fun setInterstitialCallbacks(callbacks: InterstitialCallbacks?) {
        interstitialCallbacks = callbacks
    }

    @JvmStatic
    fun show(activity: Activity, adTypes: Int, placement: String): Boolean {
        if (adTypes == INTERSTITIAL) interstitialCallbacks?.onInterstitialShowFailed()
        return false
    }
}
