/*
 * Settings screen with sound and gradient toggles and buttons for theme, store, ad
 * personalisation, consent and about. The toggles flip stored preferences directly. Theme and
 * store open dialogs over hidden content, and personalisation opens a dialog over visible content.
 * Consent hands off to a consent loading screen that calls back into switchScreen. onBack closes
 * one open dialog per press, checking personalisation, then store, then theme, and leaves for home
 * only when none is attached.
 */
package app.screen

import app.ads.ConsentFlow
import app.dialogs.SettingsDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Scaling
import com.calrator.piponnectpuzzle.PuzzleConfig
import consent.TrackingSettingsDialog
import purchase.PurchaseDialog
import screens.ConsentLoadingScreen

class SettingsScreen(
    main: PipesGame,
    showBackButton: Boolean,
) : BaseScreen(main, showBackButton) {

    private val soundCheckBox = CheckBox(localize(UiText.SETTINGS_SCREEN_CHECK_BOX_1), main.assets.skin)
    private val gradientCheckBox = CheckBox(localize(UiText.SETTINGS_SCREEN_CHECK_BOX_2), main.assets.skin)
    private val optionsTable = Table()
    private val scrollPane = ScrollPane(optionsTable, main.assets.skin)
    private val aboutButton = TextButton("ABOUT US", main.assets.skin)
    private val consentButton = TextButton("CONSENT", main.assets.skin)
    private val storeButton = TextButton("STORE", main.assets.skin)
    private val personalizeAdsButton = TextButton("PERSONALIZE ADS", main.assets.skin, "small")
    private val themeButton = TextButton("THEME", main.assets.skin)

    val storeDialog = PurchaseDialog(main)
    val personalizeDialog = TrackingSettingsDialog(main)
    val themeDialog = SettingsDialog(main)

    init {
        soundCheckBox.image.setScaling(Scaling.fill)
        soundCheckBox.cells[0].size(50f, 50f)
        soundCheckBox.setChecked(main.prefs.isSoundEnabled)
        soundCheckBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Flips the stored flag rather than reading the checkbox, so box and preference
                // stay matched only because both start from the same value and change together on
                // each click.
                main.prefs.isSoundEnabled = !main.prefs.isSoundEnabled
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON, true)
                super.clicked(event, x, y)
            }
        })

        gradientCheckBox.image.setScaling(Scaling.fill)
        gradientCheckBox.cells[0].size(50f, 50f)
        gradientCheckBox.setChecked(main.prefs.isGradient)
        gradientCheckBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Uses the same flip pattern, then calls updateBackground so the change is drawn
                // without leaving the screen.
                main.prefs.isGradient = !main.prefs.isGradient
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                updateBackground()
                super.clicked(event, x, y)
            }
        })

        optionsTable.defaults().pad(10f)

        consentButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Sets the consent flow first, then opens a consent loading screen with
                // switchScreen as its finishing callback.
                PuzzleConfig.consentFlow = ConsentFlow.SHOW_CONSENT
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                main.setScreen(ConsentLoadingScreen(main, ::switchScreen, autoAdvance = true))
                super.clicked(event, x, y)
            }
        })

        aboutButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                main.setScreen(main.aboutScreen)
                super.clicked(event, x, y)
            }
        })

        themeButton.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                // Hides the options and back button before the dialog appears; the theme branch of
                // onBack restores them.
                setContentVisible(false)
                themeDialog.show(stage)
                super.clicked(event, x, y)
            }
        })

        personalizeAdsButton.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                // Unlike theme and store, the options stay visible under this dialog, and onBack
                // only removes it.
                personalizeDialog.show(stage)
                super.clicked(event, x, y)
            }
        })

        storeButton.addListener(object: ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                setContentVisible(false)
                // Items are refreshed before every show of the store.
                storeDialog.refreshItems()
                storeDialog.show(stage)
                super.clicked(event, x, y)
            }
        })
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // Cleared so that each resize builds the option list from scratch.
        optionsTable.clear()
        optionsTable.defaults().pad(5f)

        rootTable.defaults().pad(0f)

        optionsTable.top().add(soundCheckBox)
        optionsTable.add(gradientCheckBox).row()
        optionsTable.add(themeButton).padTop(20f).colspan(2).width(300f).height(90f).row()

        // Store is listed only while billing is enabled.
        if(PuzzleConfig.billingEnabled)
            optionsTable.add(storeButton).colspan(2).width(300f).height(90f).row()
        
        // This row appears only for users without the no-ads flag whose consent was denied.
        if(!main.prefs.isNoAdsEnabled && PuzzleConfig.isConsentDenied())
            optionsTable.add(personalizeAdsButton).colspan(2).width(300f).height(90f).row()

        // The consent row depends only on a config flag.
        if(PuzzleConfig.consentButtonEnabled)
            optionsTable.add(consentButton).colspan(2).width(300f).height(90f).row()

        optionsTable.add(aboutButton).colspan(2).width(300f).height(90f).row()

        rootTable.add(scrollPane).height(625f).row()
        rootTable.padBottom(75f)

        // Any dialog that is still attached is shown again after the rebuild, in the order
        // personalisation, store, theme.
        if(personalizeDialog.hasParent())
            personalizeDialog.show(stage)

        if(storeDialog.hasParent())
            storeDialog.show(stage)

        if(themeDialog.hasParent())
            themeDialog.show(stage)
    }

    override fun onBack() {
        // The branch order decides which dialog a back press closes first when more than one is
        // attached.
        when {
            // hide dialog
            personalizeDialog.hasParent() -> {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                personalizeDialog.remove()
            }

            // hide store
            storeDialog.hasParent() -> {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                storeDialog.remove()
                setContentVisible(true)
            }

            // hide theme selection menu
            themeDialog.hasParent() -> {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                themeDialog.remove()
                setContentVisible(true)
            }

            else -> {
                main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                main.setScreen(main.homeScreen)
            }
        }
    }

    /**
     * With the background effect on, the background updates itself. Otherwise the root table
     * background must be a SpriteDrawable or the cast throws, and colorIndex must be a valid index
     * into backgroundColors.
     */
    fun tintBackground(colorIndex: Int) {
        if (main.prefs.isGradient) main.background.refreshPalette()
        else {
            (rootTable.background as SpriteDrawable).sprite.setColor(main.assets.backgroundColors[colorIndex])
        }
    }

    /**
     * setSoundEnabled receives the same flag, so it is called with false whenever the content is
     * hidden for a dialog.
     */
    fun setContentVisible(visible: Boolean) {
        optionsTable.setVisible(visible)
        backButton.setVisible(visible)
        main.setSoundEnabled(visible)
    }

    override fun show() {
        super.show()
        main.setSoundEnabled(true)
    }

    /**
     * Called by the consent screen when it finishes. It vibrates for the stored age in ms and
     * returns to settings.
     */
    fun switchScreen() {
        main.vibrate(main.prefs.age)
        main.setScreen(main.settingsScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }
}
