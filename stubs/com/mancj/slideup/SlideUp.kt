// Stand-in for mancj SlideUp-Android (not served): slides a view in from, and out to, one edge.
package com.mancj.slideup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator

/**
 * show() makes the view visible and slides it in from its start gravity; hide() slides it back
 * out and then hides it (GONE). Only programmatic sliding: touch gestures are not followed.
 */
class SlideUp internal constructor(
    private val view: View,
    startState: State,
    private val startGravity: Int,
    private val duration: Long,
    private val interpolator: Interpolator?
) {
    enum class State { HIDDEN, SHOWED }

    private var state = startState

    var isAnimationRunning = false
        private set

    private val vertical get() = startGravity == Gravity.BOTTOM || startGravity == Gravity.TOP

    init {
        if (startState == State.HIDDEN) view.visibility = View.GONE
    }

    fun show() {
        if (state == State.SHOWED && !isAnimationRunning) return
        state = State.SHOWED
        view.visibility = View.VISIBLE
        // A view that was GONE is measured on the next layout pass.
        if (view.width == 0 && view.height == 0) view.post { slide(offset(), 0f, null) }
        else slide(if (isAnimationRunning) currentOffset() else offset(), 0f, null)
    }

    fun hide() {
        if (state == State.HIDDEN && !isAnimationRunning) return
        state = State.HIDDEN
        slide(currentOffset(), offset()) { view.visibility = View.GONE }
    }

    /** How far the view travels to leave through its edge. */
    private fun offset(): Float = when (Gravity.getAbsoluteGravity(startGravity, view.layoutDirection)) {
        Gravity.TOP -> -view.height.toFloat()
        Gravity.LEFT -> -view.width.toFloat()
        Gravity.RIGHT -> view.width.toFloat()
        else -> view.height.toFloat()
    }

    private fun currentOffset() = if (vertical) view.translationY else view.translationX

    private fun slide(from: Float, to: Float, end: (() -> Unit)?) {
        view.animate().cancel()
        if (vertical) view.translationY = from else view.translationX = from
        isAnimationRunning = true
        view.animate().apply { if (vertical) translationY(to) else translationX(to) }
            .setDuration(duration)
            .setInterpolator(interpolator)
            .setListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    if (cancelled) return
                    isAnimationRunning = false
                    end?.invoke()
                }
            })
            .start()
    }
}
