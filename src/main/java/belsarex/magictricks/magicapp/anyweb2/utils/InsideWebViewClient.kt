package belsarex.magictricks.magicapp.anyweb2.utils

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Loads every link of the page in the same web view instead of handing it to another app.
 */
class InsideWebViewClient : WebViewClient() {
    /**
     * Returning true keeps WebView from handling the link itself, so loadUrl shows it here
     * instead.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
