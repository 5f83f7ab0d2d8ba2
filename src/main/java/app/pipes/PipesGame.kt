/*
 * Acts as the libGDX Game entry point. create builds the preferences, assets, sounds, background
 * and loading screen, then addScreen steps through the age and consent screens before showing the
 * loading screen. initScreens later builds every main screen and switches to the home screen, so
 * the lateinit screen fields are unset until it runs. Most other methods forward to
 * PlatformServices, and the ad-related ones check the no-ads flag in GamePrefs first.
 */
package app.pipes

import analytics.AnalyticsEvent
import analytics.PipeLevel
import app.ads.AdType
import app.screen.AboutScreen
import app.screen.HomeScreen
import app.screen.LevelSelectScreen
import app.screen.LoadingScreen
import app.screen.ModeScreen
import app.screen.PipesLevelScreen
import app.screen.SettingsScreen
import app.screens.ScreenManager
import background.BackgroundController
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.calrator.piponnectpuzzle.PuzzleConfig
import consent.TrackingStatus
import helper.AdHelper
import purchase.PurchaseController
import screens.AgeVerifyScreen
import screens.ConsentLoadingScreen

class PipesGame(private val platformServices: PlatformServices) : Game() {

    lateinit var assets: Assets
    lateinit var prefs: GamePrefs
    lateinit var soundManager: SoundManager

    private lateinit var loadingScreen: LoadingScreen

    // Screen Register
    lateinit var gameScreen: PipesLevelScreen
    lateinit var levelScreen: LevelSelectScreen
    lateinit var homeScreen: HomeScreen
    lateinit var modeScreen: ModeScreen
    lateinit var settingsScreen: SettingsScreen
    lateinit var aboutScreen: AboutScreen

    lateinit var background: BackgroundController

    /**
     * These are built at construction, before create runs, so they exist before prefs or assets
     * do.
     */
    private val adHelper = AdHelper(this)
    private val screenManager = ScreenManager(this)
    val purchaseController = PurchaseController(platformServices.purchaseManager)

    /**
     * Chooses the first screen, and each gate's callback re-runs this method. For example, with
     * the age gate on and a stored age of 0, the age screen shows first; when its callback runs,
     * both checks are evaluated again, and the age screen reappears if age is still 0.
     */
    private fun addScreen() {
        if (PuzzleConfig.ageGateEnabled && prefs.age == 0) {
            setScreen(AgeVerifyScreen(this, {
                // Yay done with age verification.
                addScreen()
            }))
            return
        }

        if (PuzzleConfig.consentScreenEnabled && PuzzleConfig.consentFlow.requiresConsent()) {
            // postRunnable defers the screen switch to the render thread before the next frame
            // instead of switching during the current call.
            Gdx.app.postRunnable {
                setScreen(ConsentLoadingScreen(this, {
                    // Yay done with consent screen.
                    addScreen()
                }))
            }
            return
        }

        setScreen(loadingScreen)
    }

    fun removeAds() {
        // The flag is persisted through the GamePrefs setter; from then on showBanner and
        // setSoundEnabled return without calling the platform.
        prefs.isNoAdsEnabled = true
        // Platform sound is switched off here, and setSoundEnabled ignores later requests now that
        // the flag is set.
        platformServices.setSoundEnabled(false)
        screenManager.update()
        PuzzleConfig.disableAd(AdType.NATIVE)
    }

    fun sendStartupProperties() {
        setProperty("productVer", PuzzleConfig.appVersion)
        setProperty("locale", PuzzleConfig.defaultLocale)
        setProperty("countryCode", PuzzleConfig.defaultCountry)
        setProperty("language", PuzzleConfig.defaultLanguage)
        setProperty("hasCheat", PuzzleConfig.premiumUnlocked.toString())
        setProperty("storeId", PuzzleConfig.store.toString())
        setProperty("buildVariant", PuzzleConfig.environment.value)
    }

    fun setSoundEnabled(enabled: Boolean) {
        if (prefs.isNoAdsEnabled) {
            return
        }
        platformServices.setSoundEnabled(enabled)
    }

    override fun create() {
        // prefs is created before removeAdsIfPurchased and SoundManager, and SoundManager takes it
        // as a constructor argument.
        PuzzleConfig.init(this)

        prefs = GamePrefs()

        PuzzleConfig.removeAdsIfPurchased(this)

        assets = Assets()
        // Queues every sound on the asset manager; the sounds are fetched later by loadSounds.
        soundManager = SoundManager(prefs, assets.assetManager)
        background = BackgroundController(this)
        loadingScreen = LoadingScreen(this)

        addScreen()

        // The back key is caught so the operating system does not act on it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
    }

    fun showBanner() {
        if (prefs.isNoAdsEnabled) {
            return
        }
        platformServices.showBanner()
    }

    /**
     * Must run before any screen field is read; the events logged at the start and end bracket the
     * setup.
     */
    fun initScreens() {
        logEvent("initScreen_started")
        adHelper.initialize()
        homeScreen = HomeScreen(this)
        levelScreen = LevelSelectScreen(this, true)
        gameScreen = PipesLevelScreen(this, true)
        modeScreen = ModeScreen(this, true)
        settingsScreen = SettingsScreen(this, true)
        aboutScreen = AboutScreen(this, true)
        setScreen(homeScreen)
        // Billing is started only when billingEnabled is set.
        if (PuzzleConfig.billingEnabled) {
            purchaseController.initBilling(this)
        }
        logEvent("initScreen_completed")
    }

    private fun logEvent(event: String) {
        platformServices.logEvent(event)
    }

    /**
     * Spreads the varargs into a new array, so a call with no pairs passes an empty array, not
     * null.
     */
    fun trackEvent(event: AnalyticsEvent, vararg pair: String) {
        platformServices.trackEvent(event, arrayOf(*pair))
    }

    fun showMoreGames() {
        platformServices.showMoreGames()
    }

    fun showInterstitial() {
        platformServices.showInterstitial()
    }

    fun sendFeedbackEmail(address: String) {
        platformServices.sendFeedbackEmail(address)
    }

    fun shareOn(link: PipeLevel) {
        platformServices.shareOn(link)
    }

    fun rateGame() {
        platformServices.rateGame()
    }

    fun setAdsEnabled(enabled: Boolean) {
        platformServices.setAdsEnabled(enabled)
    }

    fun reportException(exception: Throwable) {
        platformServices.logException(exception)
    }

    fun setProperty(key: String, value: String) {
        platformServices.setProperty(key, value)
    }

    fun setUserId() {
        // The persistent identifier from prefs is the analytics user id.
        platformServices.setUserId(prefs.identifier)
    }

    fun shareGame() {
        platformServices.shareGame()
    }

    fun showConsentForm(
        switchScreen: () -> Unit,
        formOpenCallback: () -> Unit
    ) {
        platformServices.showConsentForm(switchScreen, formOpenCallback)
    }

    fun showToast(msg: String) {
        platformServices.showToast(msg)
    }

    override fun dispose() {
        // Only the assets are disposed here; this method does not dispose the screens.
        assets.dispose()
    }

    fun exitApp() {
        Gdx.app.exit()
    }

    val trackingStatus: TrackingStatus
        get() = platformServices.trackingStatus

    fun vibrate(milliseconds: Int) {
        platformServices.vibrate(milliseconds)
    }

    fun isAppInstalled(packageName: String): Boolean {
        return platformServices.isAppInstalled(packageName)
    }

    fun logLevelEnd(level: Int) {
        platformServices.logLevelEnd(level)
    }

    fun logLevelStart(level: Int) {
        platformServices.logLevelStart(level)
    }
}
