/*
 * Sends game analytics to both Flurry and Firebase Analytics, and sends errors to Flurry and
 * Crashlytics. Constructing a tracker starts the Flurry agent and fetches the Firebase instance,
 * so one must exist before any log call. The vararg methods read their strings as alternating key
 * and value. The level methods also open and close the timed Flurry event "game_session", so each
 * logLevelStart should come before its matching logLevelEnd.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.calrator.piponnectpuzzle.PuzzleConfig
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Every event goes to both Flurry and Firebase Analytics with the same keys and values.
 */
class AnalyticsTracker(context: Context) {
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    init {
        // Runs once per tracker; withCaptureUncaughtExceptions makes Flurry report crashes that
        // the app does not catch.
        FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(context, AnalyticsProvider.FLURRY.apiKey)
    }

    private fun logDebugException(e: Throwable) {
        if (!PuzzleConfig.isRelease) {
            e.printStackTrace()
        }
    }

    fun logLevelEnd(vararg pair: String) {
        val params = mutableMapOf<String, String>()

        val faParams = Bundle()
        // With an odd count of strings, the event is still sent but carries no parameters.
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                // The key is read before the value and i advances by two, so for ("level", "3")
                // both the map and the Bundle get level=3 and i ends at 2.
                params[pair[i++]] = pair[i++]
                faParams.putString(pair[i - 2], pair[i - 1])
            }
        }
        FlurryAgent.logEvent(AnalyticsEvent.LEVEL_END.name, params)
        firebaseAnalytics.logEvent("level_end", faParams)
        FlurryAgent.endTimedEvent("game_session")
    }

    fun logLevelStart(vararg pair: String) {
        val params = mutableMapOf<String, String>()
        val faParams = Bundle()
        if (pair.size % 2 == 0) {
            var i = 0
            while (i < pair.size) {
                params[pair[i++]] = pair[i++]
                faParams.putString(pair[i - 2], pair[i - 1])
            }
        }
        FlurryAgent.logEvent(AnalyticsEvent.LEVEL_START.name, params)
        firebaseAnalytics.logEvent("level_start", faParams)
        FlurryAgent.logEvent("game_session", true)
    }

    fun logEvent(faEvent: String, data: Map<String, String>) {
        FlurryAgent.logEvent(faEvent, data)

        val faParams = Bundle().apply {
            for ((key, value) in data) {
                putString(key, value)
            }
        }
        firebaseAnalytics.logEvent(faEvent, faParams)
    }

    fun logEventPairs(event: String, vararg pair: String) {
        // Unlike the level methods, an odd count drops the whole event.
        if (pair.size % 2 != 0) {
            return
        }
        val params = mutableMapOf<String, String>()
        val faParams = Bundle()

        var i = 0
        while (i < pair.size) {
            params[pair[i++]] = pair[i++]
            faParams.putString(pair[i - 2], pair[i - 1])
        }
        FlurryAgent.logEvent(event, params)
        firebaseAnalytics.logEvent(event, faParams)
    }

    fun recordException(e: Throwable) {
        // A null message is sent to Flurry as the text "null".
        FlurryAgent.onError(e.message ?: "null", "", e)
        FirebaseCrashlytics.getInstance().recordException(e)
        logDebugException(e)
    }

    fun logFaEvent(faEvent: AnalyticsEvent, data: Map<String, String>) {
        logEvent(faEvent.name, data)
    }
}
