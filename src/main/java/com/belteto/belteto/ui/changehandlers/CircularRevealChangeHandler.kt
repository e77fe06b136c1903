package com.belteto.belteto.ui.changehandlers

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler
import kotlin.math.hypot

/**
 * Change handler that reveals the pushed screen as a circle growing from a point (the centre of
 * the tapped view, see [create]) and, on pop, shrinks the leaving screen back into that point.
 * The point is saved with the handler, so it survives the router's state restore, which uses the
 * no-argument constructor.
 */
class CircularRevealChangeHandler : AnimatorChangeHandler {

    private var cx = 0
    private var cy = 0

    /**
     * Used when the router restores a saved change. cx and cy stay 0 until restoreFromBundle sets
     * them.
     */
    constructor() : super()

    /**
     * With removesFromViewOnPush false, the old screen stays under the new one after a push.
     */
    constructor(cx: Int, cy: Int, duration: Long = DEFAULT_ANIMATION_DURATION, removesFromViewOnPush: Boolean = true) :
            super(duration, removesFromViewOnPush) {
        this.cx = cx
        this.cy = cy
    }

    override fun getAnimator(container: ViewGroup, from: View?, to: View?, isPush: Boolean, toAddedToContainer: Boolean): Animator {
        // The farthest corner is at most the container's diagonal away from the point.
        val radius = hypot(container.width.toFloat(), container.height.toFloat())

        return when {
            // A push reveals only a view just added. For a 1080×1920 container the radius is
            // hypot(1080, 1920) ≈ 2203 px, enough from any point inside it.
            isPush && to != null && toAddedToContainer -> ViewAnimationUtils.createCircularReveal(to, cx, cy, 0f, radius)
            // A pop shrinks the leaving screen into the same point, so both directions share cx
            // and cy.
            !isPush && from != null -> ViewAnimationUtils.createCircularReveal(from, cx, cy, radius, 0f)
            // Nothing to reveal: an empty animator ends the change at once.
            else -> AnimatorSet()
        }
    }

    /**
     * The reveal changes only the clip, not the view's properties, so nothing needs resetting.
     */
    override fun resetFromView(from: View) {}

    override fun saveToBundle(bundle: Bundle) {
        super.saveToBundle(bundle)
        bundle.putInt(KEY_CX, cx)
        bundle.putInt(KEY_CY, cy)
    }

    override fun restoreFromBundle(bundle: Bundle) {
        super.restoreFromBundle(bundle)
        // A bundle without the keys gives 0, the top-left corner.
        cx = bundle.getInt(KEY_CX)
        cy = bundle.getInt(KEY_CY)
    }

    companion object {
        private const val KEY_CX = "CircularRevealChangeHandler.cx"
        private const val KEY_CY = "CircularRevealChangeHandler.cy"

        /**
         * A handler whose circle is centred on sourceView, in the coordinates of destView (the
         * view the new screen covers).
         */
        fun create(sourceView: View, destView: View): CircularRevealChangeHandler {
            // Window coordinates of both views, so their difference gives the source's offset
            // inside destView.
            val sourceLocation = IntArray(2)
            val destLocation = IntArray(2)
            sourceView.getLocationInWindow(sourceLocation)
            destView.getLocationInWindow(destLocation)

            // Example: source at x=100 with width 200 and dest at x=0 gives cx = 100 - 0 + 100 =
            // 200. Odd widths round down.
            val cx = sourceLocation[0] - destLocation[0] + sourceView.width / 2
            val cy = sourceLocation[1] - destLocation[1] + sourceView.height / 2
            return CircularRevealChangeHandler(cx, cy)
        }
    }
}
