/*
 * Shows instructions text from RemoteConfigManager as an HTML page in a VideoEnabledWebView with
 * JavaScript turned on. A VideoEnabledWebChromeClient is built on the root and video layouts and
 * attached to the view. Its full-screen callback sets the window's full-screen and keep-screen-on
 * flags, or clears them again. All clients and settings are set up in onViewCreated before the
 * content is loaded.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView

import androidx.fragment.app.Fragment

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.utils.InsideWebViewClient
import belsarex.magictricks.magicapp.anyweb2.utils.RemoteConfigManager
import belsarex.magictricks.magicapp.anyweb2.utils.VideoEnabledWebChromeClient
import belsarex.magictricks.magicapp.anyweb2.utils.VideoEnabledWebView

class InstructionsFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_instructions, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val videoWebView: VideoEnabledWebView = view.findViewById(R.id.videowebView)
        // The stored text marks each line break with the two characters backslash and n. This call
        // turns each of those pairs into a real newline, so a stored "a\nb" shows as two lines.
        val contentsDiv = RemoteConfigManager.getInstructions().replace("\\n", "\n")
        val webChromeClient: VideoEnabledWebChromeClient =
            object : VideoEnabledWebChromeClient(
                requireView().findViewById(R.id.flRoot),
                requireView().findViewById(R.id.videoLayout),
                null, videoWebView) {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Progress updates are ignored.
                }
            }
        webChromeClient.setOnToggledFullscreen(object :
            VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun toggledFullscreen(fullscreen: Boolean) {
                if (fullscreen) {
                    // The flags are changed on the window's current attributes, and the change
                    // only takes effect when the attributes are assigned back. The !! throws if
                    // the fragment has no activity or window when the callback runs.
                    val attrs: WindowManager.LayoutParams =
                        activity?.window?.attributes!!
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    activity?.window?.attributes = attrs
                } else {
                    val attrs: WindowManager.LayoutParams =
                        activity?.window?.attributes!!
                    // Masking with inv() clears only these two bits. Any other window flags set
                    // elsewhere stay as they were when full screen ends.
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                    activity?.window?.attributes = attrs
                }
            }
        })

        videoWebView.webChromeClient = webChromeClient
        videoWebView.settings.javaScriptEnabled = true
        videoWebView.webViewClient = InsideWebViewClient()
        // The clients are attached before loading so the first page already uses them. Base64
        // keeps a '#' or '%' in the HTML from being read as part of a URL.
        videoWebView.loadData(Base64.encodeToString(contentsDiv.toByteArray(), Base64.NO_PADDING), "text/html; charset=utf-8", "base64")
    }
}
