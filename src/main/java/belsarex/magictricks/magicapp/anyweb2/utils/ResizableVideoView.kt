package belsarex.magictricks.magicapp.anyweb2.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A VideoView that measures at the size given to setDimensions, even when that is larger than the
 * screen, instead of fitting the video inside its parent.
 */
class ResizableVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    private var forcedWidth = 0
    private var forcedHeight = 0

    /**
     * These are pixel sizes. Nothing requests a layout, so the new size applies at the next
     * measure pass.
     */
    fun setDimensions(width: Int, height: Int) {
        forcedWidth = width
        forcedHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until setDimensions is called the view measures as a plain VideoView.
        if (forcedWidth > 0 && forcedHeight > 0) {
            // The parent's measure specs are ignored, so the view can overflow its parent.
            setMeasuredDimension(forcedWidth, forcedHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
