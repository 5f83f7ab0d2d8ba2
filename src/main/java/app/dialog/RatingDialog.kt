package app.dialog

import app.dialogs.BaseDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton

class RatingDialog(main: PipesGame) : BaseDialog(main) {

    private val starRating: StarRatingWidget = StarRatingWidget(main, 440f)
    /**
     * Held here so AboutScreen can check hasParent and re-show or close it on resize and back.
     */
    val emailDialog: EmailFeedbackDialog = EmailFeedbackDialog(main)

    init {
        i().defaults().n(20f, 8f, 20f, 8f)

        var label = Label("HOPE YOU ARE ENJOYING OUR GAME ?", main.assets.skin)
        label.i(true)
        // 1 = center alignment
        label.setAlignment(1)
        j().add(label).D(450f).u()
        j().add(starRating).u()

        var button = TextButton("NOT NOW", skin)
        // 8 = left alignment
        i().add(button).D(200f).i(85f).a(8)
        o(button, false)

        button = TextButton("SUBMIT", skin)
        i().add(button).D(200f).i(85f)
        o(button, true)

        // 66 = Enter key
        m(66, true)

        pack()
        color.d = 0f
        emailDialog.color.d = 0f
    }

    /**
     * Only SUBMIT or Enter (true) acts on the rating; NOT NOW does nothing more here.
     */
    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        if (obj as Boolean) {
            when (starRating.result) {
                RatingResult.NONE -> {
                    main.showToast("Please rate first.")
                    // cancel() keeps the dialog open so the player can still pick stars.
                    cancel()
                }
                RatingResult.NEGATIVE -> {
                    // remove() clears the stage reference, so it is captured first to show the
                    // email dialog on the same stage.
                    val stg = stage
                    remove()
                    emailDialog.show(stg)
                }
                RatingResult.POSITIVE -> {
                    main.hideSplash()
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
