/*
 * Draws a row of chevron strokes in the accent colour, one per arrowsCount, and sizes the view to
 * fit them. onMeasure derives width from the height, and onDraw uses a quarter of the height as
 * offset, so each chevron steps one quarter to the right.
 */
package com.beldaza.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.beldaza.R

class MenuBackButton(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var arrowsCount: Int = 0
        set(count) {
            field = count
            // Width depends on the count, so a new measure pass is needed.
            requestLayout()
        }

    private val paintColor = ContextCompat.getColor(context, R.color.colorAccent)
    private var drawPaint = Paint()
    private val offset: Float by lazy { (height / 4).toFloat() }


    init {
        isFocusable = true
        setupPaint()
    }

    private fun setupPaint() {
        drawPaint.color = paintColor
        drawPaint.isAntiAlias = true
        drawPaint.strokeWidth = 1 * Resources.getSystem().displayMetrics.density
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeJoin = Paint.Join.ROUND
        drawPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        for (index in 0 until arrowsCount) {
            // Each chevron's point sits at x = offset*(index+1) at mid-height, with strokes
            // running one offset right to the quarter and three-quarter heights.
            canvas?.drawLine(
                offset * (index + 1),
                offset * 2, offset * (index + 2),
                offset, drawPaint
            )
            canvas?.drawLine(
                offset * (index + 1),
                offset * 2, offset * (index + 2),
                offset * 3, drawPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight =
            paddingTop + paddingBottom + suggestedMinimumHeight
        val h = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0x1)

        val desiredWidth =
            paddingStart + paddingEnd + (h and View.MEASURED_SIZE_MASK) / 4 * (arrowsCount + 2)
        val w = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0x1)
        setMeasuredDimension(w, h)
    }
}
