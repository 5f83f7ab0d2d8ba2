// Stand-in for Firebase Analytics, which is not served here: it logs what it is given.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "event $name ${params?.keySet()?.associateWith { params.getString(it) } ?: "{}"}")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.d(TAG, "user property $name=$value")
    }

    fun setUserId(id: String?) {
        Log.d(TAG, "user id $id")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
