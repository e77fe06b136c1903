/*
 * Exposes analytics calls to React Native JavaScript and forwards each event or user-property
 * update to AnalyticsHelper on the main thread.
 */
package com.belteto.belteto.modules

import android.os.Handler
import android.os.Looper

import com.bixlabs.bkotlin.attempt
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.belteto.belteto.common.extensions.toJSONObject
import com.belteto.belteto.common.utils.AnalyticsHelper
import com.belteto.belteto.modules.base.BaseReactRxModule

class RNAnalyticsCommonModule(reactContext: ReactApplicationContext): BaseReactRxModule(reactContext) {

    /**
     * JavaScript reaches this module by the name RNAnalytics.
     */
    override fun getName(): String {
        return "RNAnalytics"
    }

    @ReactMethod
    fun newAnalyticsEvent(title: String, objectMap: ReadableMap?) {
        attempt {
            // The analytics call runs later on the main looper, so the outer attempt only covers
            // creating the handler and posting.
            Handler(Looper.getMainLooper()).post {
                // A missing or unreadable map is logged as an event without properties
                AnalyticsHelper.newAnalyticsEvent(title, attempt { objectMap?.toHashMap() }.value ?: mutableMapOf<String, Any>())
            }
        }
    }

    @ReactMethod
    fun updateUserProperties(properties: ReadableMap) {
        attempt {
            Handler(Looper.getMainLooper()).post {
                // The map becomes a JSON object only when the posted block runs.
                AnalyticsHelper.updateUserProperties(properties.toJSONObject())
            }
        }
    }
}
