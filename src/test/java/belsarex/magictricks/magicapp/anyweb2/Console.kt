package belsarex.magictricks.magicapp.anyweb2

import android.os.Looper

import belsarex.magictricks.magicapp.anyweb2.activities.MainActivity

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.io.File

/**
 * Starts MainActivity as the launcher hands it on, with the given values served by the remote
 * config console (none: no console file), and runs remote config to its end.
 */
fun startMain(vararg console: Pair<String, String>): MainActivity {
    if (console.isNotEmpty()) {
        // Each call gets a fresh file, deleted when the JVM exits.
        val file = File.createTempFile("console", ".xml").apply { deleteOnExit() }
        // Only & and < are escaped in values; keys are written as they are.
        file.writeText("<defaultsMap>" + console.joinToString("") { (key, value) ->
            "<entry><key>$key</key><value>" + value.replace("&", "&amp;").replace("<", "&lt;") + "</value></entry>"
        } + "</defaultsMap>")
        System.setProperty("remoteconfig.file", file.path)
    }
    try {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the posted tasks so that fetching and activating finish before this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    } finally {
        // Cleared even when start-up throws, so a later call without values sees an empty console.
        System.clearProperty("remoteconfig.file")
    }
}
