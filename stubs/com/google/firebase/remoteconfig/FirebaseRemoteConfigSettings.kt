// Stand-in for Firebase Remote Config's settings, which no registry here serves: only the members the app calls.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val fetchTimeoutInSeconds: Long) {

    class Builder {
        private var fetchTimeoutInSeconds = 60L

        fun setFetchTimeoutInSeconds(duration: Long): Builder {
            fetchTimeoutInSeconds = duration
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(fetchTimeoutInSeconds)
    }
}

class FirebaseRemoteConfigInfo(val configSettings: FirebaseRemoteConfigSettings)
