// Stand-in for Firebase Messaging's message, which is not served here: its data payload and its
// optional notification payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val body: String?)
}
