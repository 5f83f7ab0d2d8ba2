/*
 * Shows a spinning loading image while a consent decision is pending, then leaves through
 * switchScreen. With autoAdvance, show asks main for the consent form straight away. Otherwise
 * requestConsent runs from show and again on every render, acting at most once thanks to
 * consentPending, and a ten-second timer task sets the flow to DO_NOT_SHOW. Once the form is
 * visible, onConsentFormVisible hides the spinner and halts the timer.
 */
package screens

import analytics.AnalyticsEvent
import app.ads.ConsentFlow
import app.pipes.PipesGame
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.piponnectpuzzle.PuzzleConfig

class ConsentLoadingScreen(
    val main: PipesGame,
    private val switchScreen: () -> Unit,
    private val autoAdvance: Boolean = false
) : ScreenAdapter() {

    private lateinit var stage: Stage
    private lateinit var rootTable: Table

    /**
     * Stays true until requestConsent acts once; after that every call does nothing.
     */
    private var consentPending = true
    private val loadingBar = Image(main.assets.legalAtlas.findRegion("loading_bar"))

    /**
     * Timer.instance() is libGDX's shared timer, so the clear and stop calls below also affect any
     * other task scheduled on it.
     */
    val timer = Timer.instance()!!

    private val backgroundColor: Color = main.assets.backgroundColors[main.prefs.ambience]

    /**
     * Passed to showConsentForm; clearing the timer cancels the timeout so it cannot change the
     * flow after the form appears.
     */
    private fun onConsentFormVisible() {
        loadingBar.isVisible = false
        timer.clear()
        timer.stop()
    }

    private fun requestConsent() {
        // With CHECK_CONSENT nothing happens, and the screen waits until the timeout changes the
        // flow.
        if (PuzzleConfig.consentFlow != ConsentFlow.CHECK_CONSENT) {
            if (consentPending) {
                if (PuzzleConfig.consentFlow == ConsentFlow.SHOW_CONSENT) {
                    main.showConsentForm(switchScreen, ::onConsentFormVisible)
                } else {
                    main.trackEvent(AnalyticsEvent.CONSENT_FORM_RESPONSE, "switchScreen", "Error")
                    switchScreen()
                }
                consentPending = false
            }
        }
    }

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        // Drawing before acting means action updates appear one frame later.
        stage.draw()
        stage.act()

        // With autoAdvance the form was already requested in show, so render does not poll.
        if (!autoAdvance) {
            requestConsent()
        }
    }

    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)

        rootTable.clear()
        rootTable.add(loadingBar).width(64f).height(64f).row()
    }


    override fun show() {
        super.show()
        stage = Stage(ExtendViewport(480f, 800f), main.assets.spriteBatch)

        rootTable = Table()
        rootTable.setFillParent(true)
        rootTable.background = SpriteDrawable(Sprite(main.assets.pixelTexture).apply { color = backgroundColor })
        stage.addActor(rootTable)

        loadingBar.setOrigin(Align.center)
        loadingBar.addAction(Actions.forever(Actions.rotateBy(-360f, 4f)))
        loadingBar.setPosition(stage.width / 2f, stage.height / 2f, Align.center)

        if (autoAdvance) {
            main.showConsentForm(switchScreen, ::onConsentFormVisible)
        } else {
            requestConsent()

            // Stop waiting for the consent form after ten seconds
            timer.scheduleTask(
                object : Timer.Task() {
                    override fun run() {
                        main.trackEvent(AnalyticsEvent.CONSENT_FORM_RESPONSE, "switchScreen", "Timer")

                        // If consent is still pending, the next render's requestConsent then logs
                        // an "Error" response and switches screens.
                        PuzzleConfig.consentFlow = ConsentFlow.DO_NOT_SHOW
                        timer.stop()
                    }
                }, 10f, 1f, 1
            )
        }

        // Sound is switched off here, and nothing in this screen switches it back on.
        main.setSoundEnabled(false)

        Gdx.input.inputProcessor = stage
    }
}
