// Stand-in for the ads and ad-tracking SDKs, which are not had here: it keeps and logs its state
// (banner, interstitials, sound, personalised ads) and the tracking status that a platform
// reports: NOT_REQUIRED on Android unless set as an iOS-like platform would set it. Its tracking
// prompt is an Android dialog.
package sdk

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import consent.TrackingStatus

object Ads {
    private const val TAG = "Ads"
    var bannersShown = 0
        private set
    var interstitialsShown = 0
        private set
    var muted = false
        set(value) {
            field = value
            Log.d(TAG, "muted $value")
        }
    var personalised = false
        set(value) {
            field = value
            Log.d(TAG, "personalised $value")
        }
    var trackingStatus = TrackingStatus.NOT_REQUIRED

    fun showBanner() {
        bannersShown++
        Log.d(TAG, "banner shown")
    }

    fun showInterstitial() {
        interstitialsShown++
        Log.d(TAG, "interstitial shown")
    }

    /**
     * Asks whether the app may track, then sets the status and calls [answered].
     */
    fun requestTracking(activity: Activity, answered: () -> Unit) {
        fun answer(status: TrackingStatus) {
            trackingStatus = status
            Log.d(TAG, "tracking $status")
            answered()
        }
        AlertDialog.Builder(activity)
            .setMessage("Allow this app to track your activity across other companies' apps and websites?")
            .setPositiveButton("Allow") { _, _ -> answer(TrackingStatus.AUTHORIZED) }
            .setNegativeButton("Ask App Not to Track") { _, _ -> answer(TrackingStatus.DENIED) }
            .setCancelable(false)
            .show()
    }
}
