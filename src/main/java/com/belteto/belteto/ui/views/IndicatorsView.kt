/*
 * Draws the page dots straight onto the canvas, with no child views. The two setters store the
 * count and the selection and ask for a redraw. onMeasure sizes the view to the row of dots plus
 * padding, and onDraw centres that same row in the content area. rowWidth is the one formula that
 * both depend on.
 */
package com.belteto.belteto.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of page indicators: one dot per page, centred in the view, with the selected page's dot
 * drawn dark and the others light. A selection outside the range highlights no dot.
 */
class IndicatorsView : View {

    private var indicatorsCount = 0
    private var selectedIndicator = 0

    /**
     * Sizes are given in dp and converted to pixels once. At density 2 the radius is 6 px and the
     * spacing 12 px.
     */
    private val dotRadius = DOT_DIAMETER_DP * resources.displayMetrics.density / 2
    private val dotSpacing = DOT_SPACING_DP * resources.displayMetrics.density

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = SELECTED_COLOR }
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = UNSELECTED_COLOR }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setIndicatorsCount(count: Int) {
        // A negative count is treated as zero, which draws nothing and measures only the padding.
        val newCount = count.coerceAtLeast(0)
        if (newCount != indicatorsCount) {
            indicatorsCount = newCount
            // The row's width depends on the count.
            requestLayout()
            invalidate()
        }
    }

    fun setSelectedIndicator(position: Int) {
        if (position != selectedIndicator) {
            selectedIndicator = position
            invalidate()
        }
    }

    /**
     * Adds the dot widths and the gaps between them. For example, 3 dots at density 2 give 3 × 12
     * + 2 × 12 = 60 px.
     */
    private fun rowWidth(): Float =
        if (indicatorsCount == 0) 0f else indicatorsCount * 2 * dotRadius + (indicatorsCount - 1) * dotSpacing

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = Math.ceil(rowWidth().toDouble()).toInt() + paddingLeft + paddingRight
        val desiredHeight = Math.ceil((2 * dotRadius).toDouble()).toInt() + paddingTop + paddingBottom
        // resolveSize keeps the wanted size unless the parent's spec is exact, or caps the view at
        // a smaller size.
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (indicatorsCount == 0) return

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // This is the centre of the first dot. With content 100 px wide and a 60 px row, it sits
        // at paddingLeft + 20 + 6, and each next dot is 24 px further right.
        val startX = paddingLeft + (contentWidth - rowWidth()) / 2 + dotRadius
        val centerY = paddingTop + contentHeight / 2f

        for (i in 0 until indicatorsCount) {
            val cx = startX + i * (2 * dotRadius + dotSpacing)
            canvas.drawCircle(cx, centerY, dotRadius, if (i == selectedIndicator) selectedPaint else unselectedPaint)
        }
    }

    companion object {
        private const val DOT_DIAMETER_DP = 6f
        private const val DOT_SPACING_DP = 6f
        private val SELECTED_COLOR = Color.parseColor("#FF424242")
        private val UNSELECTED_COLOR = Color.parseColor("#FFBDBDBD")
    }
}
