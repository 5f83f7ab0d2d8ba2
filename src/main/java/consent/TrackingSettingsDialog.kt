/*
 * Asks the user to turn on tracking in the iOS settings and offers "iOS SETTINGS" and "NOT NOW".
 * Either choice plays the common button sound, and only the first calls game.showInterstitial.
 * Like the ad notice, it starts transparent and non-modal over a 70% black backdrop, with all
 * layout done in its two init blocks.
 */
package consent

import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

class TrackingSettingsDialog(private val game: PipesGame)
    : Dialog("", Window.WindowStyle(
        game.assets.font24,
        Color.WHITE,
        NinePatchDrawable(game.assets.legalAtlas.createPatch("button"))
)) {
    init {
        // Dims the stage behind the dialog
        val background = Sprite(game.assets.pixelTexture).apply {
            setColor(Color(0f, 0f, 0f, 0.7f))
        }
        style.apply {
            stageBackground = SpriteDrawable(background)
        }
    }

    /**
     * These must stay above the second init block, which reads them, since initializers run in
     * declaration order.
     */
    private val accentColor = Color.valueOf("#001b2e")
    private val disabledColor = Color.valueOf("#757575")

    init {
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        // Padding of 10 on each side leaves a 20-unit gap between the two 190-wide buttons.
        buttonTable.defaults().pad(20f, 10f, 0f, 10f)

        val messageStyle = Label.LabelStyle(game.assets.font24, Color.valueOf("#343434"))
        val messageLabel = Label("To receive relevant Ads to your interests, " +
                "please enable Tracking in your Apple iOS settings.", messageStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(messageLabel).width(400f)

        val enabledButtonDrawable = game.assets.legalAtlas.createPatch("button").apply {
            setColor(accentColor)
        }
        val pressedButtonDrawable = game.assets.legalAtlas.createPatch("button")
        // The color is copied so that alpha 0.2 does not change disabledColor, which is reused
        // below as the disabled font color.
        val disabledButtonDrawable = game.assets.legalAtlas.createPatch("button").apply {
            setColor(Color(disabledColor).apply {
                a = 0.2f
            })
        }

        val textButtonStyle = TextButton.TextButtonStyle(
                NinePatchDrawable(enabledButtonDrawable),
                NinePatchDrawable(pressedButtonDrawable),
                null,
                game.assets.font24
        ).apply {
            disabled = NinePatchDrawable(disabledButtonDrawable)
            downFontColor = accentColor
            fontColor = Color.WHITE
            disabledFontColor = disabledColor
        }

        val option1Button = TextButton("iOS SETTINGS", textButtonStyle)
        buttonTable.add(option1Button).width(190f).height(70f).align(Align.left)
        // The first button reports true to result and the second reports false.
        setObject(option1Button, true)

        val option2Button = TextButton("NOT NOW", textButtonStyle)
        buttonTable.add(option2Button).width(190f).height(70f).align(Align.right)
        setObject(option2Button, false)

        setModal(false)
        padTop(30f)
        padBottom(30f)

        // The dialog starts invisible until something raises its alpha.
        color.a = 0f

    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // The sound plays before the branch, so both answers give the same feedback.
        game.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // Neither branch calls cancel, so Dialog's own listener then hides the dialog for both
        // answers.
        if (`object` as Boolean) {
            game.showInterstitial()
        }
    }

}
