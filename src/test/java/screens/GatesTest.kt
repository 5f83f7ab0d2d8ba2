/*
 * Drives the app's start-up gates on a Robolectric host: the age gate, the ad consent form shown
 * while loading or from settings, the tracking notice and prompt, and the personalise-ads dialog.
 * Each test switches a gate on through PuzzleConfig or Ads, builds an AppHost, and acts through
 * taps and the stub SDKs' Android dialogs. It then checks the current screen, stored values,
 * config and Flurry log lines. Consent waits on libGDX's Timer, which runs on the real clock, so a
 * helper shifts its tasks forward instead of waiting.
 */
package screens

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import app.ads.ConsentFlow
import app.ads.ConsentStatus
import app.pipes.GamePrefs
import app.screen.HomeScreen
import app.screen.LoadingScreen
import app.screen.SettingsScreen
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Timer
import com.calrator.piponnectpuzzle.PuzzleConfig
import consent.TrackingStatus
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import sdk.Ads

@RunWith(RobolectricTestRunner::class)
class GatesTest {
    /**
     * PuzzleConfig and Ads keep their state in globals that outlive a test. Every gate and status
     * a test may set goes back to its off value here.
     */
    @After
    fun gatesOff() {
        PuzzleConfig.ageGateEnabled = false
        PuzzleConfig.consentScreenEnabled = false
        PuzzleConfig.consentButtonEnabled = false
        PuzzleConfig.consentFlow = ConsentFlow.CHECK_CONSENT
        PuzzleConfig.consentStatus = ConsentStatus.UNKNOWN
        Ads.trackingStatus = TrackingStatus.NOT_REQUIRED
    }

    private fun tracked(event: String) = ShadowLog.getLogsForTag("FlurryAgent").any { it.msg == "event $event" }

    /** libGDX's Timer runs on the real clock in its own thread: its tasks are moved forward, then it is woken. */
    private fun AppHost.advanceTimer(millis: Long) {
        // A frame first lets the current screen schedule its tasks before they are shifted.
        frames()
        // A negative delay makes every task scheduled so far due that many ms earlier. For
        // example, a 10 s task shifted by 9000 has about 1 s left.
        Timer.instance().delay(-millis)
        var woken = false
        // A marker task due at once; the loop below stops waiting when it has run.
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                woken = true
            }
        }, 0f)
        // Waits at most 300 rounds of 10 ms, about 3 s of real time. Each round runs a frame so
        // tasks the Timer hands to the app get executed.
        repeat(300) {
            if (!woken) {
                Thread.sleep(10)
                frames()
            }
        }
    }

    /**
     * Clicks a button of the latest AlertDialog, which the stub SDKs use for consent and tracking.
     * It then idles the main looper so work posted from the click runs before the test checks.
     */
    private fun answer(button: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theAgeGateWaitsForAMovedSliderThenStoresTheAge() {
        PuzzleConfig.ageGateEnabled = true
        val host = AppHost().settle()
        // Before the slider moves, the gate shows age 2 and a disabled Continue.
        assertEquals("AgeVerifyScreen: PLEASE VERIFY YOUR AGE TO LAUNCH THE GAME. | 2 | I HAVE READ AND ACCEPT THE USER AGREEMENT " +
            "AND EXAMPLE STUDIO'S PRIVACY AND COOKIE POLICY. | [REVIEW] | [CONTINUE]", host.describe())
        val continueButton = host.shown().filterIsInstance<TextButton>().last()
        assertTrue(continueButton.isDisabled)
        // A tap on the disabled Continue must change nothing: the screen stays and no age is
        // stored.
        host.tap("CONTINUE")
        assertTrue(host.game.screen is AgeVerifyScreen)
        assertEquals(0, GamePrefs().age)
    }

    @Test
    fun theAgeGateReviewOpensThePolicyAndContinueGoesOn() {
        PuzzleConfig.ageGateEnabled = true
        val host = AppHost().settle().tap("REVIEW")
        // Review starts an activity on the policy URL and logs the review event.
        assertEquals("https://example.com/privacy", shadowOf(host.activity).nextStartedActivity.dataString)
        assertTrue(tracked("PRIVACY_POLICY_REVIEWED {Policy_URL=https://example.com/privacy, Screen=COPPAScreen}"))
        val slider = host.shown().filterIsInstance<Slider>().first()
        // Taps three quarters along the slider, which must move it above the starting 2.
        host.tap(slider, slider.width * 0.75f)
        val age = slider.value.toInt()
        assertTrue(age > 2)
        assertTrue(host.tap("CONTINUE").game.screen is HomeScreen)
        assertEquals(age, GamePrefs().age)
        assertTrue(tracked("AGE_CONTINUE {Age=$age}"))
        // A fresh host with the age already stored skips the gate and goes home.
        assertTrue(AppHost().settle().game.screen is HomeScreen)
    }

    @Test
    fun theConsentFormsChoiceIsKeptAndLoadingGoesOn() {
        PuzzleConfig.consentScreenEnabled = true
        PuzzleConfig.consentFlow = ConsentFlow.SHOW_CONSENT
        val host = AppHost()
        // A few frames are enough to reach the consent screen with its form dialog open.
        host.frames(3)
        assertTrue(host.game.screen is ConsentLoadingScreen)
        // Positive is the stub form's Consent button, which reports PERSONALIZED.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(ConsentStatus.PERSONALIZED, PuzzleConfig.consentStatus)
        assertTrue(host.settle().game.screen is HomeScreen)
    }

    @Test
    fun withoutAnAnswerTheConsentScreenGoesOnAfterTenSeconds() {
        PuzzleConfig.consentScreenEnabled = true
        val host = AppHost()
        // At 9000 ms the consent screen is still waiting. Another 1100 ms brings the total to
        // 10100, past 10 s, so it moves on by itself and logs the Timer as the reason.
        host.advanceTimer(9_000)
        assertTrue(host.game.screen is ConsentLoadingScreen)
        host.advanceTimer(1_100)
        assertTrue(tracked("CONSENT_FORM_RESPONSE {switchScreen=Timer}"))
        assertTrue(host.settle().game.screen is HomeScreen)
    }

    @Test
    fun settingsConsentAsksTheFormAndComesBack() {
        PuzzleConfig.consentButtonEnabled = true
        val host = AppHost().settle().tap("SETTINGS").tap("CONSENT")
        assertTrue(host.game.screen is ConsentLoadingScreen)
        // Negative is the stub form's Do not consent, reported as NON_PERSONALIZED. The flow
        // returns to settings rather than home.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(host.settle().game.screen is SettingsScreen)
        assertEquals(ConsentStatus.NON_PERSONALIZED, PuzzleConfig.consentStatus)
    }

    @Test
    fun theTrackingNoticeHoldsLoadingUntilThePromptIsAnswered() {
        Ads.trackingStatus = TrackingStatus.NOT_DETERMINED
        // settle does not wait on LoadingScreen while consent is undetermined, so it returns with
        // the tracking notice open.
        val host = AppHost().settle()
        assertTrue(host.describe().startsWith("LoadingScreen: 1.0\n  dialog AdConsentDialog: Welcome, Please Read! | We use third-party"))
        // Continue only asks the tracking prompt. Loading stays held, yet the request is stored
        // and ads are already set personalised.
        assertTrue(host.tap("CONTINUE").game.screen is LoadingScreen)
        assertTrue(GamePrefs().isATTPopupRequested)
        assertTrue(Ads.personalised)
        // Allow on the stub prompt sets AUTHORIZED. One more frame is then run before
        // adRequirement is checked.
        answer(DialogInterface.BUTTON_POSITIVE)
        host.frames()
        assertEquals(TrackingStatus.AUTHORIZED, PuzzleConfig.adRequirement)
        assertTrue(host.settle().game.screen is HomeScreen)
    }

    @Test
    fun personalizeAdsShowsTheSettingsInterstitialOrNothing() {
        Ads.trackingStatus = TrackingStatus.DENIED
        val host = AppHost().settle().tap("SETTINGS").tap("PERSONALIZE ADS")
        assertTrue(host.describe().endsWith("dialog TrackingSettingsDialog: To receive relevant Ads to your interests, " +
            "please enable Tracking in your Apple iOS settings. | [iOS SETTINGS] | [NOT NOW]"))
        val shown = Ads.interstitialsShown
        // iOS SETTINGS must show exactly one interstitial; NOT NOW shows none and closes the
        // dialog.
        host.tap("iOS SETTINGS")
        assertEquals(shown + 1, Ads.interstitialsShown)
        host.tap("PERSONALIZE ADS").tap("NOT NOW")
        assertEquals(shown + 1, Ads.interstitialsShown)
        assertFalse(host.describe().contains("dialog"))
    }
}
