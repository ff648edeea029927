/*
 * Sets up a WebView with JavaScript and a client that hands market links to another app, then
 * opens the setup address in a Custom Tab. The client turns any link with the market scheme into
 * an ACTION_VIEW intent. If no app can take that intent, the WebView loads a purchase page
 * instead. Every other link returns false and loads in the WebView itself.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.fragment.app.Fragment

import belsarex.magictricks.magicapp.anyweb2.R

@SuppressLint("SetJavaScriptEnabled")
class SetupFragment: Fragment() {

    private val setupUrl = "https://setup.pinsite.example"
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.wbSetup).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wbSetup).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                }
            }
        val webViewClient = object: WebViewClient() {
            // The system calls this overload on API 24 and above. The String overload below does
            // the same check for older versions.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true tells the WebView another app handled the link. Returning false
                // lets the WebView load the page itself.
                var overridden = false
                val uri: Uri? = request?.url
                if (uri != null && uri.scheme == "market") {
                    try {
                        val goToMarket = Intent(Intent.ACTION_VIEW)
                        goToMarket.data = uri
                        view?.context?.startActivity(goToMarket)
                        overridden = true
                    } catch (e: ActivityNotFoundException) {
                        view?.loadUrl("https://trickvendor.example/anyweb2/purchase.html")
                    }
                }
                return overridden
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                var overridden = false
                // This overload repeats the market-scheme check above for the String form of the
                // callback.
                val uri: Uri? = Uri.parse(url)
                if (uri != null && uri.scheme == "market") {
                    try {
                        val goToMarket = Intent(Intent.ACTION_VIEW)
                        goToMarket.data = uri
                        view?.context?.startActivity(goToMarket)
                        overridden = true
                    } catch (e: ActivityNotFoundException) {
                       view?.loadUrl("https://trickvendor.example/anyweb2/purchase.html")
                    }
                }
                return overridden
            }
        }
        requireView().findViewById<WebView>(R.id.wbSetup).webViewClient = webViewClient
        // The setup address opens in a Custom Tab over the activity. activity!! needs the fragment
        // to be attached, which is the case during onViewCreated.
        CustomTabsIntent.Builder().build().launchUrl(activity!!, setupUrl.toUri())
    }
}
