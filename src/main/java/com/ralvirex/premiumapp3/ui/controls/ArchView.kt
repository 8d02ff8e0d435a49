/*
 * Keeps the latest points, which setPoints replaces as a whole, and rebuilds one reused path on
 * every draw. The path holds a quadratic curve for each consecutive pair of points. It is stroked
 * dashed in the primary colour, read at draw time. Fewer than two points draw nothing.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.UiUtility

/**
 * Draws a dashed arch from each booking point to the next, over the map; the points are screen
 * positions that the map sends.
 */
class ArchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val points = mutableListOf<Point>()
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The line is 3 dp wide, with dashes 8 dp on and 6 dp off.
        strokeWidth = UiUtility.getDPToPixels(3)
        pathEffect = DashPathEffect(floatArrayOf(UiUtility.getDPToPixels(8), UiUtility.getDPToPixels(6)), 0f)
    }

    fun setPoints(vararg newPoints: Point) {
        points.clear()
        points.addAll(newPoints)
        invalidate()
    }

    /**
     * Each arch bows upward by a third of its length, through a control point above its middle.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = SettingsController.primaryColour
        path.reset()
        points.zipWithNext { from, to ->
            val lift = Math.hypot((to.x - from.x).toDouble(), (to.y - from.y).toDouble()).toFloat() / 3
            path.moveTo(from.x.toFloat(), from.y.toFloat())
            path.quadTo((from.x + to.x) / 2f, (from.y + to.y) / 2f - lift, to.x.toFloat(), to.y.toFloat())
        }
        canvas.drawPath(path, paint)
    }
}
