package com.belteto.belteto.ui.controllers.scenes

import com.appodeal.ads.InterstitialCallbacks
import com.facebook.react.bridge.Promise

/**
 * The promise settles only on close, load failure or show failure; all other callbacks leave it pending.
 */
internal class ShowVideoStoryAdCallbacks(
        private val module: FeedMethodsModule,
        private val placementId: String,
        private val promise: Promise) : InterstitialCallbacks {
    override fun onInterstitialClicked() {
        //nothing to do
    }

    override fun onInterstitialLoaded(p0: Boolean) {
        //nothing to do
    }

    override fun onInterstitialShown() {
        //nothing to do
    }

    override fun onInterstitialFailedToLoad() {
        // Rejects with code "0" so the JS side can tell a load failure from a normal close.
        promise.reject(0.toString(), "AD_FAILED_TO_LOAD")
    }

    override fun onInterstitialShowFailed() {
        promise.reject(0.toString(), "AD_FAILED_TO_SHOW")
    }

    override fun onInterstitialClosed() {
        // Resolves once the user dismisses the ad.
        promise.resolve("OK")
    }

    override fun onInterstitialExpired() {
        //nothing to do
    }
}
