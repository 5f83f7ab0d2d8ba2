// Stand-in for Firebase Crashlytics, which is not served here: it logs each recorded exception.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun recordException(e: Throwable) {
        Log.d("FirebaseCrashlytics", "exception $e")
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
