/*
 * Asks the player whether they want to send suggestions by email, with NO and YES buttons. Each
 * button carries a Boolean that reaches result(). YES opens a feedback email to the flavor's
 * address and removes the dialog, while NO only plays the click sound. While the dialog is shown,
 * the about screen's content table is hidden, and it is made visible again when the dialog is
 * removed.
 */
package app.dialog

import app.dialogs.BaseDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.piponnectpuzzle.PuzzleConfig

class EmailFeedbackDialog(main: PipesGame) : BaseDialog(main) {
    init {
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)
        val message = Label("WE WANT TO IMPROVE THIS GAME WITH YOUR HELP. DO YOU WANT TO " +
                "SEND AN EMAIL WITH YOUR SUGGESTIONS?", main.assets.skin, "small")
        message.setAlignment(Align.center)
        message.setWrap(true)
        contentTable.add(message).width(450f).row()
        var button = TextButton("NO", skin)
        buttonTable.add(button).width(120f).height(85f)
        // The object given to setObject is what result() receives when that button is pressed.
        setObject(button, false)
        button = TextButton("YES", skin)
        buttonTable.add(button).width(120f).height(85f).align(Align.left)
        setObject(button, true)
        // ENTER acts like YES, because it delivers the same true value.
        key(Input.Keys.ENTER, true)
        pack()
        // The dialog starts fully transparent.
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // The cast is safe here only because every object registered in this dialog is a Boolean.
        if (obj as Boolean) {
            main.sendFeedbackEmail(PuzzleConfig.flavor.feedbackAddress())
            remove()
        }
    }

    override fun show(stage: Stage?): Dialog {
        main.aboutScreen.content.setVisible(false)
        return super.show(stage)
    }

    override fun remove(): Boolean {
        main.aboutScreen.content.setVisible(true)
        return super.remove()
    }
}
