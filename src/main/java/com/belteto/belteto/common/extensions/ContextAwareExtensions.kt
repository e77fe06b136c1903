/*
 * Extension functions that give any ContextAware holder shortcuts built on its context. They post
 * delayed work to the main looper, look up resources, convert between dp, sp and px, show toasts,
 * show or hide the soft keyboard and read the device's ANDROID_ID. Apart from the keyboard
 * helpers, each one reads context and forwards it to a bkotlin helper or an Android API.
 */
package com.belteto.belteto.common.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bixlabs.bkotlin.AttemptResult
import com.bixlabs.bkotlin.dp2px
import com.bixlabs.bkotlin.getColorCompat
import com.bixlabs.bkotlin.getDrawableCompat
import com.bixlabs.bkotlin.getDrawableSelectorCompat
import com.bixlabs.bkotlin.getStatusBarHeight
import com.bixlabs.bkotlin.longToast
import com.bixlabs.bkotlin.px2dp
import com.bixlabs.bkotlin.px2sp
import com.bixlabs.bkotlin.shortToast
import com.bixlabs.bkotlin.sp2px
import com.belteto.belteto.ui.controllers.base.internal.ContextAware

/* Handler functions */

fun ContextAware.runDelayedOnUiThread(delayInMillis: Long, callback: () -> Unit): Boolean {
    // Each call makes a new Handler on the context's main looper and returns postDelayed's result,
    // which is false when the message could not be queued.
    return Handler(context.mainLooper).postDelayed({ callback.invoke() }, delayInMillis)
}

/**
 * Runs [callback] on the main thread after [delayInMillis]; any exception thrown by it is caught
 * and wrapped in an [AttemptResult] that is then discarded.
 * @return true if the callback was queued
 */
inline fun ContextAware.safeRunDelayedOnUiThread(delayInMillis: Long, crossinline callback: () -> Unit): Boolean {
    return Handler(context.mainLooper).postDelayed({
        var unit: Unit? = null
        var error: Throwable? = null
        // Catching Throwable keeps a failing callback from propagating on the main thread.
        try {
            callback()
            unit = Unit
        } catch (e: Throwable) {
            error = e
        }
        AttemptResult(unit, error)
    }, delayInMillis)
}



/* Resources functions */

fun ContextAware.getColor(@ColorRes resId: Int, theme: Resources.Theme? = null): Int {
    // A null theme is passed through unchanged to getColorCompat.
    return getColorCompat(context, resId, theme)
}

fun ContextAware.getString(@StringRes resId: Int): String {
    return context.getString(resId)
}

fun ContextAware.getDrawable(@DrawableRes resId: Int): Drawable? {
    return getDrawableCompat(context, resId)
}

fun ContextAware.getDrawableSelector(@ColorRes normalColor: Int,
                                     @ColorRes pressedColor: Int,
                                     @ColorRes disabledColor: Int,
                                     @DrawableRes res: Int): Drawable? {
    return getDrawableSelectorCompat(context, normalColor, pressedColor, disabledColor, res)
}

fun ContextAware.getDimension(@DimenRes resId: Int): Float? {
    // Returns the dimension in pixels, scaled by the current display metrics; an unknown id throws
    // Resources.NotFoundException.
    return context.resources.getDimension(resId)
}

fun ContextAware.getDimensionPixelSize(resId: Int): Int {
    // Unlike getDimension, this rounds to an Int pixel size and makes any non-zero value at least
    // one pixel.
    return context.resources.getDimensionPixelSize(resId)
}


/* Conversion functions */

fun ContextAware.dp2px(value: Int) : Int {
    // The conversions hand the context to bkotlin, which reads its display metrics.
    return dp2px(context, value)
}

fun ContextAware.dp2px(value: Float) : Int {
    return dp2px(context, value)
}

fun ContextAware.sp2px(value: Int) : Int {
    return sp2px(context, value)
}

fun ContextAware.sp2px(value: Float) : Int {
    return sp2px(context, value)
}

fun ContextAware.px2dp(value: Int) : Float {
    return px2dp(context, value)
}

fun ContextAware.px2sp(value: Int) : Float {
    return px2sp(context, value)
}

/* Toast functions */

fun ContextAware.shortToast(message: String) {
    // The toast helpers differ only in message type, text or string resource.
    shortToast(context, message)
}

fun ContextAware.shortToast(@StringRes message: Int) {
    shortToast(context, message)
}

fun ContextAware.longToast(message: CharSequence) {
    longToast(context, message)
}

fun ContextAware.longToast(@StringRes message: Int) {
    longToast(context, message)
}


/* Misc functions */

fun ContextAware.getStatusBarHeight() : Int  {
    return getStatusBarHeight(context)
}


fun ContextAware.showKeyboard(input: EditText) {
    // Focus is requested at once, but showSoftInput is deferred 200 ms through the view's own
    // queue so the focus change can settle first.
    input.requestFocus()
    input.postDelayed({
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(input, 0)
    },200)
}

fun ContextAware.hideKeyboard(activity: Activity?) {
    // A null activity or no focused view makes this a no-op.
    val view: View? = activity?.currentFocus
    view?.let { v ->
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }
}

@SuppressLint("HardwareIds")
fun ContextAware.getAndroidId() : String {
    // The lint suppression only silences the warning about reading this identifier; the value
    // comes from secure settings through the content resolver.
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
