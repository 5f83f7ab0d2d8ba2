// Stand-in for Firebase Messaging, which is not served here: it logs each topic subscription.
package com.google.firebase.messaging

import android.util.Log

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String) {
        Log.d("FirebaseMessaging", "subscribed to $topic")
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
