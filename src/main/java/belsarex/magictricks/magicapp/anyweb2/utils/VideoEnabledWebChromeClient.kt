/*
 * Moves a page's fullscreen video into videoLayout, hides nonVideoView, and swaps them back when
 * fullscreen ends. onShowCustomView stores the video view and the page's callback.
 * onHideCustomView uses both to undo the swap, then clears them. A listener passed to
 * setOnToggledFullscreen hears each switch, but only switches after it is set.
 */
package belsarex.magictricks.magicapp.anyweb2.utils

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Shows a page's fullscreen video in videoLayout in place of nonVideoView, and reports each switch
 * to the ToggledFullscreenCallback.
 */
open class VideoEnabledWebChromeClient(
    private val nonVideoView: View,
    private val videoLayout: ViewGroup,
    loadingView: View?,
    webView: VideoEnabledWebView
) : WebChromeClient() {

    interface ToggledFullscreenCallback {
        fun toggledFullscreen(fullscreen: Boolean)
    }

    private var toggledFullscreenCallback: ToggledFullscreenCallback? = null
    /**
     * Non-null only between onShowCustomView and onHideCustomView, so a hide without a show
     * returns at once and changes nothing.
     */
    private var videoView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    fun setOnToggledFullscreen(callback: ToggledFullscreenCallback) {
        toggledFullscreenCallback = callback
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        customViewCallback = callback
        videoLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoLayout.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the page measured and in place while the video covers
        // it.
        nonVideoView.visibility = View.INVISIBLE
        toggledFullscreenCallback?.toggledFullscreen(true)
    }

    override fun onHideCustomView() {
        val view = videoView ?: return
        videoLayout.removeView(view)
        videoLayout.visibility = View.INVISIBLE
        nonVideoView.visibility = View.VISIBLE
        // The page is told the video is gone before the fields are cleared, using the callback it
        // passed to onShowCustomView.
        customViewCallback?.onCustomViewHidden()
        videoView = null
        customViewCallback = null
        toggledFullscreenCallback?.toggledFullscreen(false)
    }
}
