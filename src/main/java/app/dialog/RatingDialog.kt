/*
 * Lets the player pick one to five stars and submit the choice. It has NOT NOW and SUBMIT buttons
 * that deliver false or true to result(). On SUBMIT, the widget's RatingResult decides what
 * happens. NONE shows a toast and keeps the dialog open. NEGATIVE swaps this dialog for the email
 * feedback dialog on the same stage. POSITIVE calls rateGame and closes the dialog. Like the email
 * dialog, it hides the about screen's content while shown.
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

class RatingDialog(main: PipesGame) : BaseDialog(main) {

    private val starRating: StarRatingWidget = StarRatingWidget(main, 440f)
    /**
     * This is public so the screen that owns the rating dialog can check whether the email dialog
     * is open, re-show it and close it.
     */
    val emailDialog: EmailFeedbackDialog = EmailFeedbackDialog(main)

    init {
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)

        var label = Label("HOPE YOU ARE ENJOYING OUR GAME ?", main.assets.skin)
        label.setWrap(true)
        label.setAlignment(Align.center)
        contentTable.add(label).width(450f).row()
        contentTable.add(starRating).row()

        var button = TextButton("NOT NOW", skin)
        buttonTable.add(button).width(200f).height(85f).align(Align.left)
        setObject(button, false)

        button = TextButton("SUBMIT", skin)
        buttonTable.add(button).width(200f).height(85f)
        setObject(button, true)

        key(Input.Keys.ENTER, true)

        pack()
        color.a = 0f
        emailDialog.color.a = 0f
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        if (obj as Boolean) {
            when (starRating.result) {
                RatingResult.NONE -> {
                    main.showToast("Please rate first.")
                    // cancel() stops the Dialog from hiding itself after result(), so the player
                    // can still choose stars.
                    cancel()
                }
                RatingResult.NEGATIVE -> {
                    // The stage is captured first because remove() detaches the dialog, after
                    // which its stage reference is null.
                    val stg = stage
                    remove()
                    emailDialog.show(stg)
                }
                RatingResult.POSITIVE -> {
                    main.rateGame()
                    remove()
                }
            }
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
