package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.ralvirex.premiumapp3.services.IndexedRunnable

/**
 * Dims its area except an oval around a target view, to point the user at it. A target that is
 * not laid out yet is highlighted later: the task waits in deferredTask, and IndexedRunnable(5)
 * posted to this view runs it.
 */
class HighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dimPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private var target: RectF? = null

    init {
        // CLEAR punches through only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun highlight(view: View) {
        if (!view.isLaidOut) {
            deferredTask = { highlight(view) }
            post(IndexedRunnable(5))
            return
        }
        val targetLocation = IntArray(2).also { view.getLocationInWindow(it) }
        val ownLocation = IntArray(2).also { getLocationInWindow(it) }
        val left = (targetLocation[0] - ownLocation[0]).toFloat()
        val top = (targetLocation[1] - ownLocation[1]).toFloat()
        target = RectF(left, top, left + view.width, top + view.height)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val oval = target ?: return
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawOval(oval, clearPaint)
    }

    companion object {
        private var deferredTask: (() -> Unit)? = null

        /**
         * Runs the highlight that waited for layout, once.
         */
        @JvmStatic
        fun runDeferredTask() {
            deferredTask?.also { deferredTask = null }?.invoke()
        }
    }
}
