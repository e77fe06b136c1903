// Stand-in for florent37 Kotlin-Please-Animate (not served): declared view animations run with ViewPropertyAnimator.
package com.github.florent37.kotlin.pleaseanimate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.animation.Interpolator

/** `please(duration, interpolator) { animate(view) toBe { alpha(.5f) } }.start()` */
fun please(duration: Long = 300L, interpolator: Interpolator? = null, block: PleaseAnim.() -> Unit): PleaseAnim =
    PleaseAnim(duration, interpolator).apply(block)

/**
 * start() runs every declared animation together; reset() stops them and puts each view back as it
 * was when start() was called.
 */
class PleaseAnim(private val duration: Long, private val interpolator: Interpolator?) {

    private val animations = mutableListOf<ViewAnimation>()
    private var startAction: (() -> Unit)? = null
    private var running = 0

    val isPlaying get() = running > 0

    fun animate(view: View) = ViewAnimation(view).also { animations += it }

    fun withStartAction(action: () -> Unit) = apply { startAction = action }

    fun start() {
        startAction?.invoke()
        animations.forEach { anim ->
            val view = anim.view
            anim.saveInitialState()
            val animator = view.animate().setDuration(duration).setInterpolator(interpolator)
            anim.expectations.alpha?.let { animator.alpha(it) }
            anim.expectations.outOfScreen?.let { gravity ->
                val location = IntArray(2).also { view.getLocationOnScreen(it) }
                val root = view.rootView
                when (Gravity.getAbsoluteGravity(gravity, view.layoutDirection)) {
                    Gravity.TOP -> animator.translationY(view.translationY - (location[1] + view.height))
                    Gravity.LEFT -> animator.translationX(view.translationX - (location[0] + view.width))
                    Gravity.RIGHT -> animator.translationX(view.translationX + (root.width - location[0]))
                    else -> animator.translationY(view.translationY + (root.height - location[1]))
                }
            }
            running++
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.animate().setListener(null)
                    running--
                }
            }).start()
        }
    }

    fun reset() {
        animations.forEach { it.view.animate().cancel(); it.restoreInitialState() }
        running = 0
    }
}

class ViewAnimation internal constructor(val view: View) {
    internal val expectations = Expectations()
    private var initial: FloatArray? = null

    infix fun toBe(block: Expectations.() -> Unit) {
        expectations.block()
    }

    internal fun saveInitialState() {
        initial = floatArrayOf(view.alpha, view.translationX, view.translationY)
    }

    internal fun restoreInitialState() {
        initial?.let { view.alpha = it[0]; view.translationX = it[1]; view.translationY = it[2] }
    }
}

/** What a view should look like at the end of the animation. */
class Expectations internal constructor() {
    internal var alpha: Float? = null
    internal var outOfScreen: Int? = null

    fun alpha(alpha: Float) {
        this.alpha = alpha
    }

    /** Moves the view past the screen edge given by the gravity (Gravity.BOTTOM, TOP, LEFT/START, RIGHT/END). */
    fun outOfScreen(gravity: Int) {
        outOfScreen = gravity
    }
}
