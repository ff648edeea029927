/*
 * Holds the keys that RemoteConfigManager passes to FirebaseRemoteConfig.getString to read each
 * remote value.
 */
package belsarex.magictricks.magicapp.anyweb2.utils

object Constants {
    const val REMOTE_CONFIG_INSTRUCTIONS = "anyweb2_instructions"
    const val REMOTE_CONFIG_MORE_APPS = "anyweb2_more_apps"
    const val REMOTE_CONFIG_DISRUPTED_VERSION = "anyweb2_disrupted_version_android"
    const val REMOTE_CONFIG_LAST_VERSION = "anyweb2_last_version_android"
    const val REMOTE_CONFIG_AUTH_MAIL = "anyweb_auth_mail"
    const val REMOTE_CONFIG_AUTH_PASS = "anyweb_auth_pass"
}
