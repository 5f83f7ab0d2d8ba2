package com.calrator.piponnectpuzzle

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import analytics.PipeLevel
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import app.ads.ConsentFlow
import app.pipes.PipesGame
import app.pipes.PlatformServices
import app.review.NullRatingManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import consent.TrackingStatus
import sdk.Ads
import sdk.ConsentForm

/**
 * The Android start: hosts the game and does its platform side.
 */
class AndroidLauncher : AndroidApplication(), PlatformServices {

    private lateinit var game: PipesGame
    private lateinit var analytics: AnalyticsTracker

    override val purchaseManager = NullRatingManager(this)

    override val trackingStatus: TrackingStatus
        get() = Ads.trackingStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = AnalyticsTracker(this)
        game = PipesGame(this)
        initialize(game, AndroidApplicationConfiguration())
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    override fun onPause() {
        isInForeground = false
        super.onPause()
    }

    private fun open(uri: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))

    private val storePage get() = "https://play.google.com/store/apps/details?id=$packageName"

    override fun showBanner() = Ads.showBanner()

    override fun showInterstitial() = Ads.showInterstitial()

    // Home's SHARE
    override fun shareGame() = startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, storePage), null))

    override fun logEvent(event: String) = analytics.logEvent(event, emptyMap())

    // Home's MORE: the maker's page in the store
    override fun showMoreGames() = open("market://search?q=pub:" + PuzzleConfig.flavor.developerName())

    override fun sendFeedbackEmail(address: String?) = startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
        .putExtra(Intent.EXTRA_SUBJECT, PuzzleConfig.appName + " " + PuzzleConfig.appVersion))

    override fun shareOn(link: PipeLevel) = open(link.url)

    // RATE: the game's page in the store
    override fun rateGame() = open(storePage)

    override fun vibrate(milliseconds: Int) {
        if (milliseconds > 0) getSystemService(Vibrator::class.java)!!
            .vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
    }

    override fun setSoundEnabled(enabled: Boolean) {
        Ads.muted = !enabled
    }

    /**
     * Personalised ads on or off. Turning them on while tracking is undetermined asks the tracking
     * prompt; its answer is read back into PuzzleConfig on the game's thread.
     */
    override fun setAdsEnabled(enabled: Boolean) {
        Ads.personalised = enabled
        if (enabled && Ads.trackingStatus == TrackingStatus.NOT_DETERMINED) runOnUiThread {
            Ads.requestTracking(this) { Gdx.app.postRunnable { PuzzleConfig.loadConsentRequirement(game) } }
        }
    }

    override fun logException(e: Throwable) = analytics.recordException(e)

    override fun setProperty(name: String, value: String) =
        FirebaseAnalytics.getInstance(this).setUserProperty(name, value)

    override fun setUserId(identifier: String) = FirebaseAnalytics.getInstance(this).setUserId(identifier)

    /**
     * Once answered, consent is known, so the flow no longer shows the form by itself.
     */
    override fun showConsentForm(formCloseCallback: () -> Unit, formOpenCallback: () -> Unit) = runOnUiThread {
        ConsentForm.show(this, { Gdx.app.postRunnable(formOpenCallback) }) {
            PuzzleConfig.consentStatus = it
            PuzzleConfig.consentFlow = ConsentFlow.DO_NOT_SHOW
            Gdx.app.postRunnable(formCloseCallback)
        }
    }

    override fun showToast(msg: String) = runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }

    override fun trackEvent(event: AnalyticsEvent, params: Array<String>?) =
        analytics.logEventPairs(event.name, *(params ?: emptyArray()))

    override fun isAppInstalled(packageName: String?) = try {
        packageManager.getPackageInfo(packageName ?: "", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // The level won, packed as difficulty * 50 + level
    override fun logLevelEnd(level: Int) = analytics.logLevelEnd("level", level.toString())

    // The level shown, packed the same way
    override fun logLevelStart(level: Int) = analytics.logLevelStart("level", level.toString())

    companion object {
        /** True between onResume and onPause; push notifications are not posted meanwhile. */
        @JvmField
        var isInForeground = false
    }
}
