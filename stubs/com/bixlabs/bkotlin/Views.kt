// Stand-in for com.bixlabs.bkotlin (not served): View visibility, fades and small widget helpers, written from the app's callers.
package com.bixlabs.bkotlin

import android.animation.Animator
import android.graphics.Rect
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

/** Makes the view VISIBLE. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Makes the view GONE (it takes no space in the layout). */
fun View.gone() {
    visibility = View.GONE
}

/** Makes the view INVISIBLE (it keeps its space in the layout). */
fun View.hide() {
    visibility = View.INVISIBLE
}

/** True when the view is VISIBLE. */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** True when the view is VISIBLE. */
val View.isVisible: Boolean
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE

/** True when the view is GONE. */
fun View.isGone(): Boolean = visibility == View.GONE

/** True when the view is GONE. */
val View.isGone: Boolean
    @JvmName("isGoneProperty") get() = visibility == View.GONE

/** Shows the view when [condition] holds; the result's `elseGone()` handles the other case. */
fun View.showIf(condition: Boolean): ConditionalVisibility {
    if (condition) show()
    return ConditionalVisibility(this, condition)
}

/** Makes the view GONE when [condition] holds, and leaves it as it is otherwise. */
fun View.goneIf(condition: Boolean) {
    if (condition) gone()
}

/** What [showIf] hands back: the view and whether it was shown. */
class ConditionalVisibility internal constructor(private val view: View, private val condition: Boolean) {
    /** Makes the view GONE when the condition of [showIf] did not hold. */
    fun elseGone() {
        if (!condition) view.gone()
    }
}

/**
 * Fades the view in to full opacity over [duration] ms. With [show] (the default) a view that is
 * not VISIBLE is made VISIBLE first, starting from transparent. [listener] gets the animation's
 * callbacks.
 */
fun View.fadeIn(duration: Long = 300L, show: Boolean = true, listener: Animator.AnimatorListener? = null) {
    if (show && visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(duration).setListener(listener).start()
}

/**
 * Fades the view out to transparent over [duration] ms. With [gone] (the default) the view is made
 * GONE once the fade has finished; otherwise it stays in place, transparent, with its visibility
 * unchanged. [listener] gets the animation's callbacks.
 */
fun View.fadeOut(duration: Long = 300L, gone: Boolean = true, listener: Animator.AnimatorListener? = null) {
    val animator = animate().alpha(0f).setDuration(duration).setListener(listener)
    if (gone) animator.withEndAction { visibility = View.GONE }
    animator.start()
}

/** The text with surrounding whitespace removed. */
fun TextView.textAsTrimmedString(): String = text.toString().trim()

/** Calls [callback] (parent, view, position, id) whenever an item is selected. */
fun AdapterView<*>.onItemSelected(callback: (AdapterView<*>?, View?, Int, Long) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            callback(parent, view, position, id)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

/** Where [view] is on the screen, or null when it is not attached to a window. */
fun locateInScreen(view: View): Rect? {
    if (view.windowToken == null) return null
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}
