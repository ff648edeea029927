package belsarex.magictricks.magicapp.anyweb2.utils

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view whose page videos VideoEnabledWebChromeClient can move to fullscreen.
 */
class VideoEnabledWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
