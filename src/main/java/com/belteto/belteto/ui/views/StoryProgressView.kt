package com.belteto.belteto.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.belteto.belteto.R
import kotlin.math.ceil

class StoryProgressView : View {
    private var shader: Shader? = null
    private var updateRequested: Boolean = false
    /**
     * Paint object for line painting
     */
    private var gradientPaint: Paint = Paint()
    private var circlePaint: Paint = Paint()
    /**
     * The maximum readed progress
     */
    private var maximumProgress: Double = 1.0
    private var lineThikness: Float = 1.0f
    /**
     * The progress showed as readed
     */
    private var readedProgress: Double = 0.0
    private var gradientStartColor: Int = Color.BLUE
    private var gradientEndColor: Int = Color.RED
    /**
     * Draws or not the circle at the end
     */
    private var   displayCircle = true
    /**
     * Raius of the circle over progress line
     */
    private var circleRad = 0f

    /**
     * Draw belteto progress line and its circle ending.
     * @param canvas Canvas created to paint
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn until progress is positive, which also keeps the zero-width line and
        // shader from being built.
        if(readedProgress > 0) {

            // Progress above the maximum would give a line wider than the view, so it fails loudly
            // here instead.
            if (readedProgress > maximumProgress)
                throw IllegalStateException("The readed progress can't be more than $maximumProgress. readedProgress -> $readedProgress")

            // Rounded up, so progress 0.3 of a max of 1.0 on a 101 px view gives ceil(30.3) = 31
            // px.
            val xMasLine = getLineWidth(measuredWidth)

            /**
             * If it's necessary to draw a circle at the end of line, its
             * height is the diameter, otherwise, height is the entire line height
             */
            val height = if(displayCircle) circleRad*2 else measuredHeight.toFloat()

            // The shader only depends on line width, so it is rebuilt only after update() or a
            // size change, not on every frame.
            if(updateRequested) {
                /**
                 * The gradient is recreated for the current line width
                 */
                setShader(xMasLine)

                updateRequested = false
            }
            // Without room for the whole circle before the line end, it is placed one radius in
            // from the left edge.
            if (displayCircle) {
                /**
                 * Only when user can wiew entire line, circle is in the  correct
                 * place.
                 * Otherwhise circle is over progress line
                 */
                val cX = if(xMasLine-circleRad >= 0) xMasLine-circleRad else circleRad

                /**
                 * LINE_PX_SUBSTRACTION pixels are substracted from the end of the line
                 */
                canvas.drawLine(0f, height/2.0f, xMasLine-LINE_PX_SUBSTRACTION, height/2.0f, gradientPaint)
                // The line stops LINE_PX_SUBSTRACTION px short so its end stays hidden under the
                // circle.
                canvas.drawCircle(cX, height/2.0f, circleRad, circlePaint)

            } else {
                // Uses the full view height as the y, so the stroke sits on the bottom edge.
                canvas.drawLine(0f, height, xMasLine, height, gradientPaint)
            }

        } else canvas.drawColor(Color.TRANSPARENT)
    }

    /**
     * @param context Application context
     */
    constructor(context: Context) : super(context)

    /**
     * Needed for inflation&co
     * @param context The context w which was created
     * @param attributeSet The attribute set used instance initialization
     */
    constructor(context:Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initialize(attributeSet)
    }

    /**
     * Needed for inflation&co
     * @param context The context w which was created
     * @param attributeSet The attribute set used instance initialization
     * @param defStyle Default style attribute
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyle:Int) : super(context, attributeSet, defStyle) {
        initialize(attributeSet)
    }

    /**
     * For custom sized and shaped views. Defines the size of painting
     * @param widthMeasureSpec Provided with information about size parameter
     * @param heightMeasureSpec Provided with information about size parameter
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height follows the circle diameter or the line thickness, ignoring the parent's height
        // spec; width takes whatever the parent allows.
        setMeasuredDimension(View.resolveSize(0, widthMeasureSpec),
        if(displayCircle) (circleRad*2).toInt() else lineThikness.toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips building a gradient when progress is zero or the maximum is zero, which would
        // divide by zero in getLineWidth.
        if(readedProgress > 0 && maximumProgress > 0) {
            setShader(getLineWidth(w))
        }
    }

    /**
     * Update the readed progress
     * @param readed Number of listening complitation
     *
     */
    fun setStoryProgress(readed: Double) {readedProgress = readed}

    /**
     * Returns the readed progress
     */
    fun getStoryProgress(): Double = readedProgress

    /**
     * Requests a shader update and a redraw
     */
    fun update() {
       // invalidate() alone would redraw with the old shader, so the flag makes onDraw rebuild it.
       updateRequested=true
        invalidate()
        // Layout is requested too because the measured height depends on displayCircle and the
        // radius.
        requestLayout()
    }

    /**
     * Gather collaboration of attrs, views's properties, etc...
     */
    private fun initialize(attributeSet: AttributeSet) {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.StoryProgress)
        val a = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.width))
        try {
            // Indexes follow the order of the StoryProgress styleable; reordering its attributes
            // changes which value each read gets.
            circleRad = array.getDimensionPixelSize(0, 10).toFloat()
            gradientStartColor = array.getColor(4, gradientStartColor)
            gradientEndColor = array.getColor(2, gradientEndColor)
            lineThikness = array.getDimensionPixelSize(3, 8).toFloat()
            displayCircle = array.getBoolean(1, displayCircle)
        } finally {
            array.recycle()
            a.recycle()
        }

        circlePaint.color = Color.WHITE
        circlePaint.isAntiAlias = true

        gradientPaint.isAntiAlias = true
        // The stroke width is set once here, so changing lineThikness later has no effect on the
        // paint.
        gradientPaint.strokeWidth = lineThikness
    }

    /**
     * Calculates the line width through rapport between its readed progress and its
     * maximum. Then calculates it rapport with relative window width
     * @param windWidth Window's width value
     * @return Width of the readed line that can be displaied
     */
    private fun getLineWidth(windWidth: Int) : Float = ceil(windWidth * (readedProgress/maximumProgress)).toFloat()

    private fun setShader(lneWidth: Float) {
        // The gradient spans exactly the drawn line, so the end color always lands at the line's
        // tip whatever the progress.
        shader = LinearGradient(0.0f, 0.0f, lneWidth, 0.0f,
            gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR)
        gradientPaint.shader = shader
    }

    companion object {
        private const val LINE_PX_SUBSTRACTION = 4
    }


}
