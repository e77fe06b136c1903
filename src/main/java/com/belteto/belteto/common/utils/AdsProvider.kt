package com.belteto.belteto.common.utils

import android.app.Activity
import com.appodeal.ads.Appodeal
import com.appodeal.ads.InterstitialCallbacks
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.GlobalSharedPreferences
import com.belteto.belteto.App
import com.belteto.belteto.common.ADS_DEBOUNCE_MS
import com.belteto.belteto.common.extensions.isDebugBuild
import com.belteto.belteto.global.globalCurrentUser
import jonathanfinerty.once.Once

class AdsProvider {
    abstract class AdsProviderListener {
        open fun onAdWillBeShown() {}
        open fun onAdShown() {}
        open fun onAdFailedToLoad(resultCode: Int = 0) {}
        open fun onAdHasBeenClosed() {}
    }


    /**
     * Displays an interstitial ad if the ads rules allow it.
     *
     * @param activity When provided, the ad can be displayed. Else the listener will be immediately notified with listener#onAdHasBeenClosed.
     * @param placement The Appodeal placement of the ad. A null or blank placement falls back to "generic".
     * @param isInitialAd This is an initial application startup ad. It is only displayed while no video player is in the foreground.
     */
    fun displayInterstitial(activity: Activity?, placement: String? = null, isInitialAd: Boolean = false, listener: AdsProviderListener) {
        // A null or blank placement falls back to the generic one
        val internalPlacement = if (placement.isNullOrBlank()) "generic" else placement
        if (!shouldDisplayAds()) {
            listener.onAdHasBeenClosed()
            return
        }

        // The !! cannot fail, since a null or blank placement was replaced by "generic".
        if (internalPlacement!!.isNotBlank() && Appodeal.canShow(Appodeal.INTERSTITIAL, internalPlacement)) {
            if (activity == null) {
                listener.onAdHasBeenClosed()
                return
            }

            /*
             * An initial ad is only displayed if no video player is in the foreground.
             */
            val isQualifiedForDisplay = isInitialAd && !App.isVideoPlayerInForeground || !isInitialAd

            var result: Any? = null
            var attemptError: Throwable? = null
            try {
                // canShow is checked again here because the qualification check comes after the
                // first check and isLoaded can also refuse; every refusal ends in
                // onAdHasBeenClosed.
                result = if (isQualifiedForDisplay && Appodeal.isLoaded(Appodeal.INTERSTITIAL) && Appodeal.canShow(Appodeal.INTERSTITIAL, internalPlacement)) {
                    // Callbacks are set on the shared Appodeal instance, so each call replaces the
                    // listener of any earlier ad.
                    Appodeal.setInterstitialCallbacks(object : InterstitialCallbacks {
                        // A show failure ends in onAdHasBeenClosed, so the caller is not left
                        // waiting.
                        override fun onInterstitialShowFailed() {
                            listener.onAdHasBeenClosed()
                        }

                        override fun onInterstitialFailedToLoad() {
                            listener.onAdFailedToLoad()
                        }

                        override fun onInterstitialShown() {
                            listener.onAdShown()
                        }

                        override fun onInterstitialClicked() {}

                        override fun onInterstitialClosed() {
                            listener.onAdHasBeenClosed()
                        }

                        override fun onInterstitialExpired() {}

                        override fun onInterstitialLoaded(isPrecache: Boolean) {}

                    })
                    // onAdWillBeShown fires before show, even if the ad then fails to display.
                    listener.onAdWillBeShown()
                    Appodeal.show(activity, Appodeal.INTERSTITIAL, internalPlacement)
                } else {
                    // There is no valid ad or it may not be shown now. We close and don't display the ad
                    listener.onAdHasBeenClosed()
                }
            } catch (error: Throwable) {
                attemptError = error
            }

            // Any exception from the callback setup or from Appodeal.show still reaches
            // onAdHasBeenClosed, so the caller is never left waiting.
            AttemptResult(result, attemptError).error?.let {
                listener.onAdHasBeenClosed()
            }

        } else {
            // The ads can't be shown.
            listener.onAdHasBeenClosed()

        }
    }

    /**
     *  This method will return false if the ads should not be displayed.
     */
    private fun shouldDisplayAds(): Boolean {
        // The flag is keyed per user uid; with no current user the key becomes "ads.null", shared
        // by every signed-out session.
        return if (GlobalSharedPreferences.getBoolean("ads." + globalCurrentUser?.uid, false)) {
            /*
             * Ads are displayed at most once per time span: 3000 ms in debug builds, 180 seconds otherwise.
             */
            (!Once.beenDone(if (isDebugBuild()) 3000L else ADS_DEBOUNCE_MS, "ads")).also {
                // Start a new time span once an ad is allowed
                if (it) {
                    // Marking "ads" here starts the next span only when an ad was allowed, so a
                    // refused call never pushes the next allowed ad further out.
                    Once.markDone("ads")
                }

            }
        } else {
            // On the first run for this user no ad is displayed.
            GlobalSharedPreferences.put("ads." + globalCurrentUser?.uid, true).apply()

            // The first call for a key only sets the flag, so no ad shows on a user's first check
            // and the time span is not started.
            false
        }

    }

}
