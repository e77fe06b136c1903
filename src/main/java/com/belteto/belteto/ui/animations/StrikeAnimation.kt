/*
 * Plays a strike effect as an AnimationDrawable whose own frames are blank placeholders that only
 * set the timing. draw() loads the visible image from assets by direction and frame index, scales
 * it to the requested size and advances the index. start() also posts listener callbacks at the
 * start, halfway and end points.
 */
package com.belteto.belteto.ui.animations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import com.belteto.belteto.common.listeners.StrikeAnimationListener
import timber.log.Timber
import java.io.IOException

class StrikeAnimation(val context: Context, private val reqWidth: Int, private val reqHeight: Int) : AnimationDrawable() {

    private var current = 0


    private var listener : StrikeAnimationListener? = null


    private var totalTime = 0L
    private var direction = LEFT_TO_RIGHT

    init {
        try {
            // Placeholder frames only drive the timing; the real frames are drawn from assets in draw()
            val dummyBitmap = Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565)

            // The range is inclusive, so 30 placeholder frames of 17 ms each are added, while
            // totalTime is 29 × 17 = 493 ms.
            for (i in 0..FRAMES_COUNT) {
                addFrame(BitmapDrawable(context.resources, dummyBitmap), FRAME_DURATION)
            }
            totalTime = (FRAMES_COUNT*FRAME_DURATION).toLong()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun start() {
        listener?.onAnimationStarts()
        super.start()
        // Handler() binds to the calling thread's Looper, so start() needs one. With totalTime 493
        // the halfway callback fires after 246 ms, whatever number of frames were drawn.
        Handler().postDelayed({
            listener?.onAnimationHalfway()
        }, totalTime/2)

        Handler().postDelayed({
            listener?.onAnimationEnded()
        }, totalTime)
    }

    override fun draw(canvas: Canvas) {
        try {
            val bitmap = when (direction) {
                LEFT_TO_RIGHT -> {
                    // For current 3 this opens strikes/strike_ltr_3.png. A missing asset throws
                    // IOException, which skips the draw and leaves current unchanged.
                    context.assets.open("strikes/strike_ltr_$current.png").use { BitmapFactory.decodeStream(it) }
                }
                RIGHT_TO_LEFT -> {
                    context.assets.open("strikes/strike_rtl_$current.png").use { BitmapFactory.decodeStream(it) }
                }
                else -> throw IllegalStateException("The strike animation direction can either be LEFT_TO_RIGHT or RIGHT_TO_LEFT")
            }

            val matrix = Matrix()
            val src = RectF(0.0F, 0.0F, bitmap.width.toFloat(), bitmap.height.toFloat())
            val dst = RectF(0.0F, 0.0F, reqWidth.toFloat(), reqHeight.toFloat())
            // FILL scales width and height separately, so a 100x50 image drawn into 200x200 is
            // stretched ×2 and ×4.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)

            canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true), 0.0F, 0.0F, null)
            // Only resetAnimation() sets this back, so without that call a replay continues from
            // the last index.
            current++
        } catch (e: IOException) {
            if (Timber.treeCount() > 0)
                Timber.e(e, "Error while animating left to right strike")
        }
    }

    fun setAnimationDirection(direction: Int) {
        this.direction = direction
    }

    fun resetAnimation () {
        current = 0
    }

    fun setStrikeAnimationListener(listener: StrikeAnimationListener?) {
        this.listener = listener
    }

    companion object {
        const val LEFT_TO_RIGHT = 1
        const val RIGHT_TO_LEFT = 2

        private const val FRAME_DURATION = 17
        private const val FRAMES_COUNT = 29
    }
}
