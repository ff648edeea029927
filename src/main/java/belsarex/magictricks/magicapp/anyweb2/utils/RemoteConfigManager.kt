/*
 * Loads Firebase Remote Config and exposes its values through typed getters. init must run first:
 * it sets a 120-second fetch timeout and local XML defaults, then fetches. On success it activates
 * the values and calls onComplete; otherwise it calls onError. Each getter reads the shared
 * FirebaseRemoteConfig instance on every call, so it returns the defaults until fetched values are
 * activated.
 */
package belsarex.magictricks.magicapp.anyweb2.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.model.AppList

object RemoteConfigManager {

    fun init(onComplete: Callback?, onError: Callback?){
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val fetchTimeout: Long = 120L
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(fetchTimeout)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // The timeout value also serves as the fetch argument, which Firebase treats as the
        // minimum cache age in seconds, so values fetched within the last 120 seconds are served
        // from the cache.
        mFirebaseRemoteConfig.fetch(mFirebaseRemoteConfig.info.configSettings.fetchTimeoutInSeconds)
            .addOnCompleteListener {
                if(it.isSuccessful){
                    mFirebaseRemoteConfig.activate()
                    onComplete?.call()
                } else {
                    onError?.call()
                }
            }
            .addOnFailureListener {
                it.printStackTrace()
            }
    }

    fun getInstructions(): String {
        return FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_INSTRUCTIONS)
    }

    fun getMoreApps(): AppList {
        val moreAppsJson = FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_MORE_APPS)
        // Gson maps the JSON object's apps array to AppList; for example, {"apps":[{"link":"x"}]}
        // gives one App whose other fields are empty strings.
        return if (moreAppsJson != null) Gson().fromJson(moreAppsJson, AppList::class.java)
            else AppList(ArrayList())
    }

    fun getDisruptedVersion(): String {
        return FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_DISRUPTED_VERSION)
    }

    fun getLastVersion(): String {
        return FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_LAST_VERSION)
    }

    fun getAuthMail(): String {
        return FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_AUTH_MAIL)
    }

    fun getAuthPass(): String {
        return FirebaseRemoteConfig.getInstance().getString(Constants.REMOTE_CONFIG_AUTH_PASS)
    }
}
