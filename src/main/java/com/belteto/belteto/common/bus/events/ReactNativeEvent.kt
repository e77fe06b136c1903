/*
 * Pairs a required name with an optional Android Bundle, null by default.
 */
package com.belteto.belteto.common.bus.events

import android.os.Bundle

data class ReactNativeEvent(
        val name:String,
        val bundle: Bundle? = null)
