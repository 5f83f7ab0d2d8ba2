/*
 * Declares the device-side services that PipesGame forwards to: ads, analytics, sharing, consent,
 * purchases, vibration and toasts. An implementation is passed to PipesGame's constructor.
 */
package app.pipes

import analytics.AnalyticsEvent
import analytics.PipeLevel
import com.badlogic.gdx.pay.PurchaseManager
import consent.TrackingStatus

interface PlatformServices {

    fun showBanner()
    fun showInterstitial()
    fun shareGame()
    fun logEvent(event: String)

    fun showMoreGames()

    fun sendFeedbackEmail(address: String?)
    fun shareOn(link: PipeLevel)

    fun rateGame()

    fun vibrate(milliseconds: Int)

    fun setSoundEnabled(enabled: Boolean)

    fun setAdsEnabled(enabled: Boolean)

    fun logException(e: Throwable)

    fun setProperty(name: String, value: String)

    fun setUserId(identifier: String)

    /**
     * The first callback runs when the form closes; PipesGame passes its screen-switching lambda
     * here.
     */
    fun showConsentForm(
        formCloseCallback: () -> Unit,
        formOpenCallback: () -> Unit
    )

    fun showToast(msg: String)

    val trackingStatus: TrackingStatus
    val purchaseManager: PurchaseManager

    /**
     * params may be null, but PipesGame always passes an array.
     */
    fun trackEvent(event: AnalyticsEvent, params: Array<String>?)

    fun isAppInstalled(packageName: String?): Boolean

    fun logLevelEnd(level: Int)

    fun logLevelStart(level: Int)
}
