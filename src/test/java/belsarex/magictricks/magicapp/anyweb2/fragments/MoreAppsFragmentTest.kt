/*
 * Checks the more-apps tab against three console apps: one with a link, one with an empty link and
 * one with no link field. openMoreApps starts MainActivity with that JSON, opens the tab and
 * returns its list. card and tap reach one row and click a view in it, idling so the click's
 * effects land. The tests check that header taps toggle each body, that only a linked app gets a
 * video player, and that the store icon opens the app's market page.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.activities.MainActivity
import belsarex.magictricks.magicapp.anyweb2.startMain
import belsarex.magictricks.magicapp.anyweb2.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen in the qualifiers below lets all three cards be laid out, so
 * findViewHolderForAdapterPosition finds each.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class MoreAppsFragmentTest {

    /**
     * Set by openMoreApps and read later for the activity's started intents.
     */
    private lateinit var main: MainActivity

    private fun openMoreApps(): RecyclerView {
        main = startMain(Constants.REMOTE_CONFIG_MORE_APPS to """{"apps":[
            {"android_id":"com.example.reel","description":"<b>Reel</b> trick","image":"","video":"","link":"abc"},
            {"android_id":"com.example.empty","description":"Empty link","image":"","video":"","link":""},
            {"android_id":"com.example.none","description":"No link","image":"","video":""}]}""")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.more_apps
        shadowOf(Looper.getMainLooper()).idle()
        return main.findViewById(R.id.rvApps)
    }

    /**
     * The !! fails at once if the row isn't laid out.
     */
    private fun RecyclerView.card(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsConsoleAppsAndHeaderTogglesTheirBody() {
        val list = openMoreApps()
        assertEquals(3, list.adapter!!.itemCount)
        (0..2).forEach { assertEquals(View.GONE, list.card(it).findViewById<View>(R.id.llBody).visibility) }

        val reel = list.card(0)
        reel.tap(R.id.cvHeader)
        assertEquals(View.VISIBLE, reel.findViewById<View>(R.id.llBody).visibility)
        // The description is rendered as HTML, so the bold tags do not appear in the text.
        assertEquals("Reel trick", reel.findViewById<TextView>(R.id.tvDescription).text.toString())
        val player = reel.findViewById<WebView>(R.id.vvReel)
        assertEquals(View.VISIBLE, player.visibility)
        // The link value is used as the video id after the embed path in the player's loaded HTML.
        assertTrue(String(Base64.decode(shadowOf(player).lastLoadData.data, Base64.DEFAULT)).contains("src=\"https://www.youtube.com/embed/abc\""))
        reel.tap(R.id.cvHeader)
        assertEquals(View.GONE, reel.findViewById<View>(R.id.llBody).visibility)

        // Empty and missing links both let the body open but keep the player gone.
        for (position in 1..2) {
            val card = list.card(position)
            card.tap(R.id.cvHeader)
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.llBody).visibility)
            assertEquals(View.GONE, card.findViewById<View>(R.id.vvReel).visibility)
        }
    }

    @Test
    fun storeIconOpensTheAppsMarketPage() {
        val list = openMoreApps()
        // The store page comes from android_id, here the second app's, not from its link.
        list.card(1).tap(R.id.ivPlayStore)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.example.empty"), store.data)

        // No app handles market links: the tap does nothing.
        shadowOf(main.application).checkActivities(true)
        list.card(1).tap(R.id.ivPlayStore)
        // Null shows nothing was started, and the tap didn't throw.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
