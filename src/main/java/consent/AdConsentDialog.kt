package consent

import app.pipes.PipesGame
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
 * The single button both records that this notice was seen and turns ads on.
 */
class AdConsentDialog(private val game: PipesGame)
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
     * declaration order. Placed above them, accentColor and disabledColor would still be null
     * here.
     */
    init {
        j().defaults().n(10f, 35f, 10f, 35f)
        i().defaults().t(20f)

        val messageStyle = Label.LabelStyle(game.assets.font, Color.valueOf("#343434"))
        val titleStyle = Label.LabelStyle(game.assets.titleFont, Color.valueOf("#343434"))

        val titleLabel = Label("Welcome, Please Read!", titleStyle).apply {
            i(true)
            setAlignment(Align.center)
        }
        j().add(titleLabel).D(380f).u()

        val messageLabel = Label("We use third-party partners to show personalized and " +
                "relevant ads to you. Tap 'Allow' on the next screen to give permission to show " +
                "ads that are more relevant to you.\n\nIf disabled, you will still see ads, but " +
                "these ads may not be as relevant to you.", messageStyle).apply {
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

        val option1Button = TextButton("CONTINUE", textButtonStyle)
        i().add(option1Button).D(160f).i(70f).a(Align.left)
        // The button passes true to result(), and that is the value that acts.
        o(option1Button, true)

        g(false)
        padTop(30f)
        padBottom(30f)

        color.d = 0f
    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // Only true takes effect. Any other Boolean leaves the saved flag and the ad setting
        // unchanged.
        if (`object` as Boolean) {
            color.d = 0f
            remove()
            // The notice is marked as shown before ads are turned on.
            game.prefs.setAdConsentShown(true)
            game.setAdsEnabled(true)
        }
    }

}
