/*
 * Supplies a left-swipe ItemTouchHelper for Epoxy lists that paints a colored background and icon
 * behind the sliding row, plus a helper to animate a row back into place. The caller's allowBlock
 * decides per row whether swiping is possible, and onSwipedBlock runs once a swipe completes;
 * unswipeView restores a row left offset by a swipe.
 */
package com.belteto.belteto.common.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import androidx.annotation.ColorInt
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyTouchHelperCallback
import com.airbnb.epoxy.EpoxyViewHolder
import com.bixlabs.bkotlin.locateInScreen

object ItemSwipeHelper {

    fun getItemSwipeHelper(
            @ColorInt swipeColor: Int,
            swipeBitmap: Bitmap,
            allowBlock: (EpoxyViewHolder) -> Boolean,
            onSwipedBlock: (EpoxyViewHolder) -> Unit
    ): ItemTouchHelper {

        return ItemTouchHelper(object : EpoxyTouchHelperCallback() {

            private val paint = Paint()
            private val ALPHA_FULL = 1.0f
            // Only leftward swipe is enabled and dragging never is; returning 0 makes the row
            // ignore swipe and drag gestures entirely.
            override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: EpoxyViewHolder) =
                    if (allowBlock(viewHolder)) {
                        EpoxyTouchHelperCallback.makeMovementFlags(0, ItemTouchHelper.LEFT)
                    } else {
                        0
                    }

            // Returning false means rows are never reordered.
            override fun onMove(recyclerView: RecyclerView?,
                                viewHolder: EpoxyViewHolder?,
                                target: EpoxyViewHolder?): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: EpoxyViewHolder, direction: Int) {
                onSwipedBlock(viewHolder)
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: EpoxyViewHolder, dX: Float, dY: Float,
                                     actionState: Int, isCurrentlyActive: Boolean) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView
                    // Background and icon are drawn only while moving left; the translation and
                    // fade below still apply for any dX.
                    if (dX < 0) {
                        paint.color = swipeColor
                        c.drawRect(0f, itemView.top.toFloat(), itemView.width.toFloat(), itemView.bottom.toFloat(), paint)

                        val bitmapX = itemView.width - convertDpToPixel(48f)
                        // Centers the icon vertically: a row from 200 to 400 with a 48 px bitmap
                        // puts its top at 276.
                        val bitmapY = itemView.top + (itemView.bottom - itemView.top - swipeBitmap.height) / 2f
                        c.drawBitmap(swipeBitmap, bitmapX, bitmapY, paint)
                    }
                    // Fades with distance: dX of -540 on a 1080 px row gives alpha 0.5, reaching 0
                    // at full width.
                    val alpha = ALPHA_FULL - Math.abs(dX) / itemView.width.toFloat()
                    itemView.alpha = alpha
                    itemView.translationX = dX
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }
        })
    }

    /**
     * Call this function to un-swipe a view
     */
    fun unswipeView(view: View, resetDone: () -> Unit) {
        // When a position is found, the view slides back by its left offset over 150 ms; otherwise
        // it is reset at once. resetDone runs in both cases.
        locateInScreen(view)?.let {
            view.animate()
                    .translationXBy(-it.left.toFloat())
                    .alphaBy(1f)
                    .setDuration(150)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .withEndAction {
                        resetDone()
                    }
                    .start()

        } ?: kotlin.run {
            view.translationX = 0f
            view.alpha = 1f
            resetDone()
        }
    }

    internal fun convertDpToPixel(dp: Float): Float {
        val resources = Resources.getSystem()
        val metrics = resources.displayMetrics
        // Uses system display metrics; at 480 dpi the factor is 480/160 = 3, so 48 dp becomes 144
        // px.
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

}
