package app.pipes

import analytics.AnalyticsEvent
import analytics.PipeLevel
import com.badlogic.gdx.pay.PurchaseManager
import consent.TrackingStatus

/**
 * Implemented per platform. The game calls it for ads, analytics, sharing, consent and device
 * features.
 */
interface PlatformServices {

    fun showBanner()
    fun showInterstitial()
    fun showRewardVideo()
    fun logEvent(event: String)

    fun hideBanner()

    fun sendFeedbackEmail(emailID: String?)
    fun shareOn(socialID: PipeLevel)

    fun hideSplash()

    fun vibrate(milliseconds: Int)

    fun setSoundEnabled(enabled: Boolean)

    fun setAdsEnabled(enabled: Boolean)

    fun logException(e: Throwable)

    fun setProperty(eventName: String, stringSpecified: String)

    fun submitScore(identifier: String)

    /**
     * The first callback runs when the form closes, the second when it opens.
     */
    fun showConsentForm(
        formCloseCallback: () -> Unit,
        formOpenCallback: () -> Unit
    )

    fun showToast(msg: String)

    val adManager: TrackingStatus
    /**
     * Passed to PurchaseController when the game is constructed.
     */
    val storage: PurchaseManager

    fun trackEvent(event: AnalyticsEvent, params: Array<String>?)

    fun isAppInstalled(appName: String?): Boolean

    fun setScreenMode(i: Int)

    fun setOrientation(i: Int)
}
