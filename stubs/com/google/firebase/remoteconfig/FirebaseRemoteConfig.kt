// Stand-in for Firebase Remote Config, which no registry here serves and whose console can't be reached.
// Defaults come from the app's defaults-map XML resource; the console's values from a file in the same
// format named by the system property remoteconfig.file (none set: the console holds no values).
package com.google.firebase.remoteconfig

import android.content.Context
import android.util.Xml

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import org.xmlpull.v1.XmlPullParser

import java.io.File

class FirebaseRemoteConfig private constructor() {

    private var defaults = mapOf<String, String>()
    private var fetched = mapOf<String, String>()
    private var activated = mapOf<String, String>()

    var info = FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings.Builder().build())
        private set

    /**
     * The timeout is stored but never applied, unlike Firebase, whose fetch fails after it.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        info = FirebaseRemoteConfigInfo(settings)
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        defaults = readDefaultsMap(application().resources.getXml(resourceId))
        return Tasks.forResult(null)
    }

    // The stand-in reads the console file on every fetch, so the interval is not used.
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> {
        val path = System.getProperty(CONSOLE_FILE_PROPERTY)
        if (path == null) {
            fetched = mapOf()
            return Tasks.forResult(null)
        }
        return try {
            val parser = Xml.newPullParser()
            File(path).reader().use {
                parser.setInput(it)
                fetched = readDefaultsMap(parser)
            }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun activate(): Task<Boolean> {
        val changed = activated != fetched
        activated = fetched
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""

    // Reads <defaultsMap><entry><key>…</key><value>…</value></entry>…</defaultsMap>.
    private fun readDefaultsMap(parser: XmlPullParser): Map<String, String> {
        val values = mutableMapOf<String, String>()
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry") {
                        key?.let { values[it] = value ?: "" }
                        key = null
                        value = null
                    }
                    tag = null
                }
            }
        }
        return values
    }

    companion object {
        const val CONSOLE_FILE_PROPERTY = "remoteconfig.file"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance

        // The real library takes the application from its own start-up provider; the stand-in asks
        // the framework for it, so the app needs no extra call.
        private fun application() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context
    }
}
