/*
 * Shows a one-button notice about personalized ads. Pressing CONTINUE removes the notice, sets
 * prefs.isATTPopupRequested and enables ads through the game. The dialog starts fully transparent
 * and non-modal over a 70% black stage backdrop, and all of its layout is built in its two init
 * blocks.
 */
package consent

import app.pipes.PipesGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

class AdConsentDialog(private val game: PipesGame)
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
     * These sit between the init blocks because Kotlin runs initializers in declaration order;
     * placed after the second block, they would still be null when it runs.
     */
    private val accentColor = Color.valueOf("#001b2e")
    private val disabledColor = Color.valueOf("#757575")

    init {
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(20f)

        val messageStyle = Label.LabelStyle(game.assets.font24, Color.valueOf("#343434"))
        val titleStyle = Label.LabelStyle(game.assets.font32, Color.valueOf("#343434"))

        val titleLabel = Label("Welcome, Please Read!", titleStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(titleLabel).width(380f).row()

        val messageLabel = Label("We use third-party partners to show personalized and " +
                "relevant ads to you. Tap 'Allow' on the next screen to give permission to show " +
                "ads that are more relevant to you.\n\nIf disabled, you will still see ads, but " +
                "these ads may not be as relevant to you.", messageStyle).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(messageLabel).width(400f)

        // Each createPatch call returns a new NinePatch, so tinting one drawable leaves the others
        // and the window background untouched.
        val enabledButtonDrawable = game.assets.legalAtlas.createPatch("button").apply {
            setColor(accentColor)
        }
        val pressedButtonDrawable = game.assets.legalAtlas.createPatch("button")
        // The color is copied before alpha is set, so the shared disabledColor, which is also the
        // disabled font color, keeps full opacity.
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

        val option1Button = TextButton("CONTINUE", textButtonStyle)
        buttonTable.add(option1Button).width(160f).height(70f).align(Align.left)
        // The true passed here is the value result receives when this button is pressed.
        setObject(option1Button, true)

        // Non-modal, so input still reaches actors outside the dialog.
        setModal(false)
        padTop(30f)
        padBottom(30f)

        // The dialog stays invisible until something raises its alpha.
        color.a = 0f
    }

    override fun result(`object`: Any?) {
        super.result(`object`)
        // The only registered object is true, so this branch handles the button; a non-Boolean
        // object would throw ClassCastException.
        if (`object` as Boolean) {
            color.a = 0f
            remove()
            game.prefs.isATTPopupRequested = true
            game.setAdsEnabled(true)
        }
    }

}
