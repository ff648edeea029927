/*
 * Drives MainActivity under Robolectric to check its bottom bar, tab fragments, welcome text,
 * version dialogs and console sign-in. Most tests start it through startMain, which serves the
 * given remote config values and idles the main looper. The select helper switches tabs as a tap
 * would. The shown helper returns only the container fragments currently visible. Each test then
 * reads the resulting state: the fragment on screen, the intent started, the dialog up, or what
 * was logged under the FirebaseAuth tag.
 */
package belsarex.magictricks.magicapp.anyweb2.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.fragments.InstructionsFragment
import belsarex.magictricks.magicapp.anyweb2.fragments.MoreAppsFragment
import belsarex.magictricks.magicapp.anyweb2.fragments.WelcomeFragment
import belsarex.magictricks.magicapp.anyweb2.startMain
import belsarex.magictricks.magicapp.anyweb2.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Setting selectedItemId fires the same listener as a tap; idling lets the fragment
     * transaction commit before assertions read the manager.
     */
    private fun MainActivity.select(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Tabs switched away from stay added but hidden, so only non-hidden fragments in the container
     * count as shown.
     */
    private fun MainActivity.shown(): List<Fragment> =
        supportFragmentManager.fragments.filter { it.id == R.id.container && !it.isHidden }

    @Test
    fun bottomBarSwitchesScreensAndOpensSetupTab() {
        val main = startMain()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(R.id.trick, navigation.selectedItemId)
        val welcome = main.shown().single() as WelcomeFragment

        main.select(R.id.explanation)
        assertTrue(main.shown().single() is InstructionsFragment)
        main.select(R.id.more_apps)
        assertTrue(main.shown().single() is MoreAppsFragment)
        main.select(R.id.trick)
        // assertSame proves the welcome fragment is reused on return, not rebuilt.
        assertSame(welcome, main.shown().single())
        // Three container fragments after visiting all three screen tabs: each is added once and
        // after that only shown or hidden.
        assertEquals(3, main.supportFragmentManager.fragments.count { it.id == R.id.container })

        // The config item opens a custom tab instead of a screen, so the selection must stay on
        // trick afterwards.
        main.select(R.id.config)
        val tab = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://setup.example"), tab.data)
        // The session extra marks the intent as a custom tab rather than a plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        assertEquals(R.id.trick, navigation.selectedItemId)

        // The more_apps badge exists and holds 1, but is not visible.
        val badge = navigation.getBadge(R.id.more_apps)!!
        assertFalse(badge.isVisible)
        assertEquals(1, badge.number)
    }

    @Test
    fun recreationKeepsTheOpenTabWithoutAddingTabsAgain() {
        // recreate runs the save-and-restore cycle. The restored activity must keep the
        // explanation tab, and must reuse the restored fragments rather than add a second set; the
        // count below checks that.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().select(R.id.explanation)
        val main = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.shown().single() is InstructionsFragment)
        main.select(R.id.more_apps)
        assertTrue(main.shown().single() is MoreAppsFragment)
        assertEquals(3, main.supportFragmentManager.fragments.count { it.id == R.id.container })
    }

    @Test
    fun welcomeShowsInfoAndCardOpensSite() {
        val main = startMain()
        val info = main.findViewById<TextView>(R.id.tvInfo).text
        assertTrue(info.startsWith("TO USE ANYWEB 2\nON THE SPECTATOR'S PHONE"))
        assertTrue(info.endsWith("AND ENTER YOUR PIN"))
        // Three StyleSpans show the info text carries styling, not just plain characters.
        assertEquals(3, (info as Spanned).getSpans(0, info.length, StyleSpan::class.java).size)

        main.findViewById<CardView>(R.id.cvGoToGoogle).performClick()
        val site = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(Uri.parse("https://pinsite.example"), site.data)
    }

    /**
     * reset clears dialogs from earlier starts, so getLatestDialog only sees a dialog from this
     * start.
     */
    private fun dialogAfterStart(disrupted: String, last: String): AlertDialog? {
        ShadowDialog.reset()
        startMain(Constants.REMOTE_CONFIG_DISRUPTED_VERSION to disrupted, Constants.REMOTE_CONFIG_LAST_VERSION to last)
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)!!.text.toString()

    @Test
    fun versionCheckShowsTheDialogThatTheConsoleVersionsCallFor() {
        ShadowDialog.reset()
        startMain()
        // No dialog with no console values, nor when both console versions are 1.0.0.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(dialogAfterStart("1.0.0", "1.0.0"))

        // A higher disrupted version forces an update. Back must not close this dialog, its
        // negative button is gone, and its positive button opens the store listing.
        val disrupted = dialogAfterStart("1.0.1", "")!!
        assertEquals("Update required", disrupted.title())
        disrupted.onBackPressed()
        assertTrue(disrupted.isShowing)
        assertEquals(View.GONE, disrupted.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        disrupted.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read from the application's shadow rather than the activity's.
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=belsarex.magictricks.magicapp.anyweb2"), store.data)

        // With only the last version ahead, the update is optional and its negative button
        // dismisses the dialog.
        val last = dialogAfterStart("1.0.0", "1.1")!!
        assertEquals("New version available", last.title())
        last.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(last.isShowing)

        // No app handles market links: updating only closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // checkActivities(true) makes an unresolvable start throw, so this click passes only if
        // the app copes with no store app.
        dialogAfterStart("1.0.0", "1.1")!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signsInWithConsoleCredentialsOnlyWhenBothAreSet() {
        // With both credentials set, exactly one sign-in is logged.
        startMain(Constants.REMOTE_CONFIG_AUTH_MAIL to "magician@pinsite.example", Constants.REMOTE_CONFIG_AUTH_PASS to "secret")
        assertEquals(listOf("signed in as magician@pinsite.example"), ShadowLog.getLogsForTag("FirebaseAuth").map { it.msg })

        // Clearing the log first means an empty list proves the second start, with an empty
        // password, made no sign-in.
        ShadowLog.clear()
        startMain(Constants.REMOTE_CONFIG_AUTH_MAIL to "magician@pinsite.example", Constants.REMOTE_CONFIG_AUTH_PASS to "")
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty())
    }
}
