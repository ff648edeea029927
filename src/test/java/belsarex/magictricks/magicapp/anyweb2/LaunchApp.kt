/*
 * Walks the app's launch chain under Robolectric and prints what the user ends up on. Each pass
 * builds and sets up the activity the current intent names, then lets two seconds of looper time
 * pass. It follows the next explicit intent that activity started and stops when there is none. On
 * the last screen it prints the bottom bar titles, every shown text and any showing dialog's
 * texts, then saves a PNG of the screen.
 */
package belsarex.magictricks.magicapp.anyweb2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

import java.io.File
import java.time.Duration

/**
 * Not a test: plays the launcher under Robolectric. Run it with `mvn -q test -Dtest=LaunchApp`
 * (add -Dremoteconfig.file=console.xml for console values).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        // Null ends the walk before any activity is started.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        lateinit var activity: Activity
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            println("Started " + activityClass.simpleName)
            // Two seconds of main-looper time lets delayed hand-overs, such as a splash timer,
            // fire before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Intents without a component, such as plain browser links, name no class for
            // Class.forName, so they end the chain.
            intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
        }

        val root = activity.window.decorView
        // Nullable lookup: the last screen may have no bottom bar.
        root.findViewById<BottomNavigationView?>(R.id.navigation)?.let { navigation ->
            println("Bottom bar: " + (0 until navigation.menu.size()).joinToString(" | ") { navigation.menu.getItem(it).title })
        }
        println("On screen:")
        printTexts(root)
        // getLatestDialog can return a dialog already dismissed, hence the isShowing check.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            printTexts(it.window!!.decorView)
        }

        // Draws the decor view at its laid-out size; the NATIVE graphics mode above is what makes
        // the drawing produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to " + png.absolutePath)
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
