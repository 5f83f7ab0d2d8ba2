// Stand-in for Flurry's analytics agent, which is not served here: it logs what it is given.
package com.flurry.android

import android.content.Context
import android.util.Log

class FlurryAgent {
    class Builder {
        private var logEnabled = false
        private var captureExceptions = false

        fun withLogEnabled(enabled: Boolean) = apply { logEnabled = enabled }

        fun withCaptureUncaughtExceptions(capture: Boolean) = apply { captureExceptions = capture }

        /**
         * Only logs here, while Flurry's own build starts its agent with the API key.
         */
        fun build(context: Context, apiKey: String) {
            Log.d(TAG, "started with $apiKey, log $logEnabled, exceptions $captureExceptions")
        }
    }

    companion object {
        private const val TAG = "FlurryAgent"

        @JvmStatic
        fun logEvent(eventId: String, parameters: Map<String, String>) {
            Log.d(TAG, "event $eventId $parameters")
        }

        @JvmStatic
        fun logEvent(eventId: String, timed: Boolean) {
            Log.d(TAG, "event $eventId timed $timed")
        }

        @JvmStatic
        fun endTimedEvent(eventId: String) {
            Log.d(TAG, "end $eventId")
        }

        @JvmStatic
        fun onError(errorId: String, message: String, exception: Throwable) {
            Log.d(TAG, "error $errorId $message $exception")
        }
    }
}
