/*
 * Checks the instructions tab. The HTML text from the console loads into its web view, and tapped
 * links stay inside that view. A page video going fullscreen moves into videoLayout and sets the
 * fullscreen and keep-screen-on window flags; both are cleared again on exit. openInstructions
 * starts MainActivity with the given console values and selects the explanation tab. It idles so
 * the fragment's views exist before lookups.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.google.android.material.bottomnavigation.BottomNavigationView

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.activities.MainActivity
import belsarex.magictricks.magicapp.anyweb2.startMain
import belsarex.magictricks.magicapp.anyweb2.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstructionsFragmentTest {

    private fun openInstructions(vararg console: Pair<String, String>): MainActivity {
        val main = startMain(*console)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.explanation
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun loadsConsoleInstructionsAndKeepsLinksInside() {
        // The console value holds a backslash followed by n, not a newline; the expected data
        // shows it arrives as a real line break.
        val webView = openInstructions(Constants.REMOTE_CONFIG_INSTRUCTIONS to "<p style=\"color:#c00\">a</p>\\n<p>100%</p>")
            .findViewById<WebView>(R.id.videowebView)
        val loaded = shadowOf(webView).lastLoadData
        // The # and % in the sample would be read as URL syntax by non-base64 loadData; base64
        // data carries them unchanged.
        assertEquals("base64", loaded.encoding)
        assertEquals("<p style=\"color:#c00\">a</p>\n<p>100%</p>", String(Base64.decode(loaded.data, Base64.DEFAULT)))
        assertEquals("text/html; charset=utf-8", loaded.mimeType)

        // True means the client took the link and loaded it itself, so lastLoadedUrl is that link.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "https://pinsite.example/help"))
        assertEquals("https://pinsite.example/help", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun videoFullscreenTogglesWindowFlags() {
        val main = openInstructions()
        val chromeClient = main.findViewById<WebView>(R.id.videowebView).webChromeClient!!
        val page = main.findViewById<View>(R.id.flRoot)
        val videoLayout = main.findViewById<ViewGroup>(R.id.videoLayout)
        val window = main.window
        // FLAG_SECURE is set beforehand so the test can check that leaving fullscreen keeps flags
        // it didn't set.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        var hidden = false

        val video = View(main)
        // The callback flips hidden, proving onHideCustomView tells the page its video is gone.
        chromeClient.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertSame(videoLayout, video.parent)
        assertEquals(View.VISIBLE, videoLayout.visibility)
        assertTrue(videoLayout.isShown)
        // Masking checks both bits are set while ignoring any other window flags.
        val fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertEquals(fullscreen, window.attributes.flags and fullscreen)

        chromeClient.onHideCustomView()
        assertEquals(0, window.attributes.flags and fullscreen)
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(0, videoLayout.childCount)
        assertTrue(hidden)
    }
}
