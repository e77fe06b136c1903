// Stand-in for react-native-iap's RNIapModule (not served; its Play Billing is not served either): there is no
// billing service here, so nothing is ever bought.
package com.dooboolab.RNIap

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray

class RNIapModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "RNIapModule"

    /** Billing is not available. */
    @ReactMethod
    fun initConnection(promise: Promise) = promise.resolve(false)

    /** Nothing has been bought. */
    @ReactMethod
    fun getAvailableItemsByType(type: String, promise: Promise) = promise.resolve(WritableNativeArray())

    /** Every purchase fails: the item stays unpaid. */
    @ReactMethod
    fun buyItemByType(type: String, sku: String, promise: Promise) =
            promise.reject("E_SERVICE_ERROR", "Billing is not available: $sku was not bought")
}
