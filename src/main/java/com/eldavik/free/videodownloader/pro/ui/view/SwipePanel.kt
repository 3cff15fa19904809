package com.eldavik.free.videodownloader.pro.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Edge-swipe panel wrapped around a screen's content: dragging inwards from an enabled edge draws
 * a bulge with the side's icon, and a drag past the threshold reports a full swipe.
 */
class SwipePanel(context: Context) : FrameLayout(context) {

    /**
     * Each pair keeps the left edge at index 0 and the right at 1; LEFT and RIGHT are mapped to
     * these indices, not used as them.
     */
    private val enabled = BooleanArray(2)
    private val edgeSize = IntArray(2)
    private val drawables = arrayOfNulls<Drawable>(2)
    private val colors = IntArray(2)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * -1 while no edge swipe is under way, otherwise LEFT or RIGHT.
     */
    private var direction = -1
    private var downX = 0f
    private var downY = 0f
    private var progress = 0f
    private var listener: OnFullSwipeListener? = null

    init {
        // A FrameLayout is otherwise marked as drawing nothing of its own.
        setWillNotDraw(false)
    }

    fun setLeftEnabled(enabled: Boolean) { this.enabled[0] = enabled }
    fun setRightEnabled(enabled: Boolean) { this.enabled[1] = enabled }
    fun setLeftEdgeSize(size: Int) { edgeSize[0] = size }
    fun setRightEdgeSize(size: Int) { edgeSize[1] = size }
    fun setLeftDrawable(@DrawableRes res: Int) { drawables[0] = ContextCompat.getDrawable(context, res) }
    fun setRightDrawable(@DrawableRes res: Int) { drawables[1] = ContextCompat.getDrawable(context, res) }
    fun setLeftSwipeColor(color: Int) { colors[0] = color }
    fun setRightSwipeColor(color: Int) { colors[1] = color }

    fun setOnFullSwipeListener(listener: OnFullSwipeListener) {
        this.listener = listener
    }

    /**
     * Puts the panel in the view's place in its parent and the view inside the panel.
     */
    fun attachView(view: View) {
        val parent = view.parent as? ViewGroup
        if (parent != null) {
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeView(view)
            parent.addView(this, index, params)
        }
        // The view fills the panel; with no parent, the panel is not put anywhere.
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun close(direction: Int) {
        // Any other value, including -1, leaves the panel as it is.
        if (direction == LEFT || direction == RIGHT) {
            this.direction = -1
            progress = 0f
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            direction = when {
                // The left edge is checked first, so where both edges overlap a touch starts a
                // left swipe.
                enabled[0] && ev.x <= edgeSize[0] -> LEFT
                enabled[1] && ev.x >= width - edgeSize[1] -> RIGHT
                else -> -1
            }
            // The down is never taken, so children still get taps; only later moves can be
            // intercepted.
            return false
        }
        // Takes the gesture over once it is clearly horizontal and heads away from its edge.
        if (ev.action == MotionEvent.ACTION_MOVE && direction != -1) {
            val dx = if (direction == LEFT) ev.x - downX else downX - ev.x
            return dx > Math.abs(ev.y - downY) && dx > 0
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without an edge swipe, touches get the default handling.
        if (direction == -1) return super.onTouchEvent(event)
        val dx = if (direction == LEFT) event.x - downX else downX - event.x
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // A third of the width is full progress: on a 900 px panel a 150 px drag gives
                // 0.5, and 300 px or more gives 1.
                progress = Math.max(0f, Math.min(1f, dx / (width / 3f)))
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val side = direction
                // Only a lift at full progress counts; a cancel always closes.
                if (progress >= 1f && event.action == MotionEvent.ACTION_UP) {
                    // The panel stays open here; the bulge remains until close is called.
                    listener?.onFullSwipe(side)
                } else {
                    close(side)
                }
            }
        }
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (direction == -1 || progress <= 0f) return
        val side = if (direction == LEFT) 0 else 1
        // The radius reaches half the edge size at full progress: an 80 px edge gives 40 at 1 and
        // 20 at 0.5.
        val radius = edgeSize[side] / 2f * progress
        val cx = if (direction == LEFT) radius else width - radius
        // The bulge stays at the height where the drag began.
        val cy = downY
        paint.color = colors[side]
        canvas.drawCircle(cx, cy, radius, paint)
        drawables[side]?.let {
            // The icon fills a square of side radius, centred in the circle.
            val half = (radius / 2).toInt()
            it.setBounds((cx - half).toInt(), (cy - half).toInt(), (cx + half).toInt(), (cy + half).toInt())
            it.draw(canvas)
        }
    }

    interface OnFullSwipeListener {
        fun onFullSwipe(direction: Int)
    }

    companion object {
        /**
         * RIGHT is 2, not 1; the listener and close get these values.
         */
        const val LEFT = 0
        const val RIGHT = 2
    }
}
