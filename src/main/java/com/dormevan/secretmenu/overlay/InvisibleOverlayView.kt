package com.dormevan.secretmenu.overlay

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A transparent overlay that forwards every touch event to its listener and to its sibling views.
 *
 * @constructor
 * Creates an InvisibleOverlay View.
 *
 * @param context the context
 * @param attrs the xml attributes
 * @param defStyleAttr the style attribute
 */
class InvisibleOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The listener where touch events are forwarded to.
     */
    private var touchListener: TouchListener? = null

    /**
     * The Activity instance
     */
    var activity: Activity? = null

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    /**
     * The listener's return value is ignored. Every sibling in the parent also receives the same
     * event.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        touchListener?.handleTouchEvent(event)
        (parent as? ViewGroup)?.let { view ->
            view.childCount.let { childCount ->
                for (k in 0 until childCount) {
                    // This view is skipped, because dispatching to itself would recurse without
                    // end.
                    view.getChildAt(k)?.let { if(it != this) it.dispatchTouchEvent(event) }
                }
            }
        }
        // The event is always consumed, so the parent's own dispatch stops here. Siblings get it
        // only from the loop above.
        return true
    }

    interface TouchListener {
        fun handleTouchEvent(event: MotionEvent): Boolean
    }
}
