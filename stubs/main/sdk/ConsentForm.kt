// Stand-in for the ad consent SDK's form, which is not had here: an Android dialog whose choice
// is handed back as the consent status.
package sdk

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import app.ads.ConsentStatus

object ConsentForm {
    fun show(activity: Activity, shown: () -> Unit, answered: (ConsentStatus) -> Unit) {
        fun answer(status: ConsentStatus) {
            Log.d("ConsentForm", "consent $status")
            answered(status)
        }
        AlertDialog.Builder(activity)
            .setMessage("May we use your data to show you personalised ads?")
            .setPositiveButton("Consent") { _, _ -> answer(ConsentStatus.PERSONALIZED) }
            .setNegativeButton("Do not consent") { _, _ -> answer(ConsentStatus.NON_PERSONALIZED) }
            .setCancelable(false)
            .show()
        shown()
    }
}
