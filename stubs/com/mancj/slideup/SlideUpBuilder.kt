// Stand-in for mancj SlideUp-Android (not served): builds a SlideUp for a view.
package com.mancj.slideup

import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator

class SlideUpBuilder(private val view: View) {
    private var startState = SlideUp.State.HIDDEN
    private var startGravity = Gravity.BOTTOM
    private var duration = 300L
    private var interpolator: Interpolator? = null

    fun withStartState(state: SlideUp.State) = apply { startState = state }
    fun withStartGravity(gravity: Int) = apply { startGravity = gravity }
    fun withAutoSlideDuration(duration: Int) = apply { this.duration = duration.toLong() }
    fun withInterpolator(interpolator: Interpolator?) = apply { this.interpolator = interpolator }

    /** Touch gestures are not followed by this stand-in; the callers turn them off. */
    @Suppress("UNUSED_PARAMETER")
    fun withGesturesEnabled(enabled: Boolean) = this

    fun build() = SlideUp(view, startState, startGravity, duration, interpolator)
}
