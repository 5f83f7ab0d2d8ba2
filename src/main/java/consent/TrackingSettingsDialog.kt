package consent

import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.e_2
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.j_2
import com.badlogic.gdx.scenes.scene2d.utils.m_2
import com.badlogic.gdx.utils.Align

/**
 * Both buttons play the click sound, but only the settings button goes on to the interstitial.
 */
class TrackingSettingsDialog(private val game: PipesGame)
    : Dialog("", Window.WindowStyle(
        game.assets.font,
        Color.e,
        j_2(game.assets.atlas.p("button"))
)) {
    init {
        // Dims the stage behind the dialog
        val background = e_2(game.assets.whiteTexture).apply {
            B(Color(0f, 0f, 0f, 0.7f))
        }
        b().apply {
            stageBackground = m_2(background)
        }
    }

    private val accentColor = Color.valueOf("#001b2e")
    private val disabledColor = Color.valueOf("#757575")

    /**
     * This block must stay below the color properties, because Kotlin runs initializers in
     * declaration order. Placed above them, the colors would still be null here.
     */
    init {
        j().defaults().n(10f, 35f, 10f, 35f)
        i().defaults().n(20f, 10f, 0f, 10f)

        val messageStyle = Label.LabelStyle(game.assets.font, Color.valueOf("#343434"))
        val messageLabel = Label("To receive relevant Ads to your interests, " +
                "please enable Tracking in your Apple iOS settings.", messageStyle).apply {
            i(true)
            setAlignment(Align.center)
        }
        j().add(messageLabel).D(400f)

        val enabledButtonDrawable = game.assets.atlas.p("button").apply {
            q(accentColor)
        }
        val pressedButtonDrawable = game.assets.atlas.p("button")
        val disabledButtonDrawable = game.assets.atlas.p("button").apply {
            q(Color(disabledColor).apply {
                d = 0.2f
            })
        }

        val textButtonStyle = TextButton.TextButtonStyle(
                j_2(enabledButtonDrawable),
                j_2(pressedButtonDrawable),
                null,
                game.assets.font
        ).apply {
            disabled = j_2(disabledButtonDrawable)
            downFontColor = accentColor
            fontColor = Color.e
            disabledFontColor = disabledColor
        }

        val option1Button = TextButton("iOS SETTINGS", textButtonStyle)
        i().add(option1Button).D(190f).i(70f).a(Align.left)
        // "iOS SETTINGS" reports true and "NOT NOW" reports false, and result() branches on that
        // value.
        o(option1Button, true)

        val option2Button = TextButton("NOT NOW", textButtonStyle)
        i().add(option2Button).D(190f).i(70f).a(Align.right)
        o(option2Button, false)

        g(false)
        padTop(30f)
        padBottom(30f)

        color.d = 0f

    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // The sound plays for either choice, before the branch.
        game.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        if (`object` as Boolean) {
            // "NOT NOW" stops after the sound, and only true shows an interstitial.
            game.showInterstitial()
        }
    }

}
