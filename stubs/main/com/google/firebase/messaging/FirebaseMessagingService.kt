// Stand-in for Firebase Messaging's service, which is not served here: a plain Android Service.
// Firebase would call onMessageReceived and onNewToken; here the host or a test calls them.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

abstract class FirebaseMessagingService : Service() {
    abstract fun onMessageReceived(remoteMessage: RemoteMessage)

    open fun onNewToken(token: String) {
        Log.d("FirebaseMessaging", "new token $token")
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
