// Stand-in for Firebase Auth, a sign-in service that can't be reached here: every sign-in succeeds
// and logs the e-mail it was made with.
package com.google.firebase.auth

import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    /**
     * Empty arguments pass here; Firebase throws.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<Void?> {
        Log.i(TAG, "signed in as $email")
        return Tasks.forResult(null)
    }

    companion object {
        private const val TAG = "FirebaseAuth"
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
