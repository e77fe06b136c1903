package com.belteto.belteto.common.listeners

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that turns the touches on a view into one gesture code each, handed to
 * onGesture with the event that ended the gesture: SWIPE_LEFT (1), SWIPE_RIGHT (2), SWIPE_UP (3),
 * SWIPE_DOWN (4), TAP (5) and LONG_PRESS (6). A fling counts as a swipe along its longer axis
 * once it covers SWIPE_DISTANCE px at SWIPE_VELOCITY px/s or more.
 */
class SwipeTouchListener(
        context: Context,
        private val onGesture: (gesture: Int, event: MotionEvent?) -> Unit
) : View.OnTouchListener {

    /**
     * A GestureDetector built from a context needs a Looper, so this listener must be made on a
     * thread that has one, such as the main thread.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // Claiming the down event is what lets the detector see the rest of the gesture.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onGesture(TAP, e)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            onGesture(LONG_PRESS, e)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without the down event there is no start point to measure, so the fling is ignored.
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y

            // Ties go horizontal: dx -150 and dy 80 at velocityX -900 give SWIPE_LEFT.
            val gesture = if (abs(dx) >= abs(dy)) {
                if (abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
                if (dx < 0) SWIPE_LEFT else SWIPE_RIGHT
            } else {
                if (abs(dy) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) return false
                if (dy < 0) SWIPE_UP else SWIPE_DOWN
            }
            onGesture(gesture, e2)
            return true
        }
    })

    /**
     * Claiming every down event consumes the whole gesture, so the view's own click handling never
     * runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    companion object {
        const val SWIPE_LEFT = 1
        const val SWIPE_RIGHT = 2
        const val SWIPE_UP = 3
        const val SWIPE_DOWN = 4
        const val TAP = 5
        const val LONG_PRESS = 6

        // Both thresholds are raw pixels and px/s, not density-independent units.
        private const val SWIPE_DISTANCE = 100
        private const val SWIPE_VELOCITY = 100
    }
}
