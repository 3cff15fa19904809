package com.eldavik.free.videodownloader.pro.ui.multiwindow.widget

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.eldavik.free.videodownloader.pro.ui.multiwindow.tabs.BaseTabAdapter
import kotlin.math.abs
import kotlin.math.min

/**
 * The tab cards stacked top to bottom, each overlapping the one before it. A card swiped sideways
 * (or removed with remove) slides out and is reported to the OnChildDismissedListener, whose owner
 * drops the tab and tells the adapter.
 */
class WindowStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    open class StackViewHolder(val itemView: View)

    interface OnChildDismissedListener {
        /**
         * index is the card's place in the stack, or -1 when the card is no longer in it.
         */
        fun onChildDismissed(index: Int)
    }

    private val holders = ArrayList<StackViewHolder>()
    private var listener: OnChildDismissedListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragged: View? = null

    var adapter: BaseTabAdapter<*>? = null
        set(value) {
            // The old adapter is detached first, so its setTabs no longer rebuilds this view.
            field?.stackView = null
            field = value
            value?.stackView = this
            rebuild()
        }

    fun setOnChildDismissedListener(listener: OnChildDismissedListener) {
        this.listener = listener
    }

    /**
     * Slides the card at index out, then reports it as a swipe does.
     */
    fun remove(index: Int) {
        val child = getChildAt(index) ?: return
        // Always slides to the right by one full width.
        dismiss(child, width.toFloat())
    }

    internal fun rebuild() {
        removeAllViews()
        holders.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val holder = adapter.createViewHolder(this, i)
            adapter.bind(i, holder)
            holders.add(holder)
            addView(holder.itemView)
        }
    }

    internal fun removeCard(index: Int, animate: Boolean) {
        // An index outside the stack is ignored.
        if (index !in holders.indices) return
        if (animate) {
            // Started before the removal so the change is animated.
            TransitionManager.beginDelayedTransition(this)
        }
        removeViewAt(index)
        holders.removeAt(index)
        // The cards after it now stand one place earlier, so they are bound again.
        holders.forEachIndexed { i, holder -> adapter?.bind(i, holder) }
    }

    private fun dismiss(child: View, toX: Float) {
        child.animate().translationX(toX).alpha(0f).setDuration(200).withEndAction {
            // The index is read when the animation ends. It is -1 if the card left the stack in
            // the meantime, for example through rebuild. Until the owner removes it, the card
            // stays in place, moved aside and fully transparent.
            listener?.onChildDismissed(indexOfChild(child))
        }
    }

    /**
     * A card keeps its own height (a wrap_content card at most the stack's); a match_parent card
     * takes two thirds of the stack.
     */
    private fun cardHeightSpec(child: View): Int {
        // Reads the height set by setMeasuredDimension, so it must run after that call in
        // onMeasure.
        val available = measuredHeight - paddingTop - paddingBottom
        // A child with no layout params counts as wrap_content.
        val height = child.layoutParams?.height ?: LayoutParams.WRAP_CONTENT
        return when {
            height > 0 -> MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            // The else branch covers match_parent. With 900 px available, such a card gets 600.
            height == LayoutParams.WRAP_CONTENT -> MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
            else -> MeasureSpec.makeMeasureSpec(available * 2 / 3, MeasureSpec.EXACTLY)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the sizes offered by the parent whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        val cardWidth = measuredWidth - paddingLeft - paddingRight
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), cardHeightSpec(child))
        }
    }

    /**
     * The last card lies lowest and on top; the others step up by an equal share of the free
     * height, at most a third of a card.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        // All cards are placed with the first card's height.
        val cardHeight = getChildAt(0).measuredHeight
        val free = height - paddingTop - paddingBottom - cardHeight
        // Example: a stack of 1000 px, a card of 600 and four cards. free is 400, so step is
        // min(133, 200) = 133, and the last card ends at 999. When the card is taller than the
        // stack, free is negative and step is 0.
        val step = if (childCount > 1) min(free / (childCount - 1), cardHeight / 3).coerceAtLeast(0) else 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val top = paddingTop + i * step
            child.layout(paddingLeft, top, paddingLeft + child.measuredWidth, top + child.measuredHeight)
        }
    }

    private fun findTopChildUnder(x: Float, y: Float): View? {
        // Searched from the last child, since later children are drawn over earlier ones.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // A down outside every card leaves dragged null, so no swipe starts.
                dragged = findTopChildUnder(ev.x, ev.y)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                // Only a horizontal move past the touch slop is taken. Taps and vertical moves
                // still reach the card.
                if (dragged != null && dx > touchSlop && dx > abs(ev.y - downY)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Without a card under the first touch the gesture is not consumed.
        val child = dragged ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                child.translationX = ev.x - downX
                // Alpha falls linearly to 0 at a full width. On a 900 px stack, a 300 px drag
                // gives about 0.67.
                child.alpha = 1f - min(1f, abs(child.translationX) / width)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A swipe past a third of the width dismisses the card; a shorter one puts it back.
                if (abs(child.translationX) > width / 3f) {
                    // The card leaves on the side it was swiped toward.
                    dismiss(child, if (child.translationX > 0) width.toFloat() else -width.toFloat())
                } else {
                    child.animate().translationX(0f).alpha(1f)
                }
                dragged = null
            }
        }
        // While a card is dragged, every event of the gesture is consumed.
        return true
    }
}
