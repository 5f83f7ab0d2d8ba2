/*
 * Dialog shown after a level ends, with a title label and two buttons. Each button carries a
 * Runnable as its result object. result plays a click sound and runs that Runnable, so the
 * button's action lives with the button rather than in result. Level 49 is the cutoff. Below it
 * the dialog offers the next level; at 49 or above it shows a closing text and leads home.
 */
package app.dialogs

import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import app.screen.GameSettings
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ResultDialog(main: PipesGame) : BaseDialog(main) {
    /**
     * The nine candidate titles, one of which is drawn at random for levels below 49.
     */
    private val titles = listOf(
            UiText.RESULT_DIALOG_TITLE_1, UiText.RESULT_DIALOG_TITLE_2,
            UiText.RESULT_DIALOG_TITLE_3, UiText.RESULT_DIALOG_TITLE_4, UiText.RESULT_DIALOG_TITLE_5, UiText.RESULT_DIALOG_TITLE_6,
            UiText.RESULT_DIALOG_TITLE_7, UiText.RESULT_DIALOG_TITLE_8, UiText.RESULT_DIALOG_TITLE_9
    )

    init {
        buttonTable.defaults().pad(15f)
        contentTable.defaults().padLeft(20f).padRight(20f).padTop(20f)
        // MathUtils.random(titles.size - 1) is inclusive at both ends. So random(8) yields an
        // index from 0 to 8, and all nine titles can appear.
        val label = Label(localize(if (GameSettings.level < 49) titles[MathUtils.random(titles.size - 1)] else UiText.RESULT_DIALOG_TEXT_2),
                main.assets.skin)
        label.setAlignment(Align.center)
        contentTable.add(label).width(370f)
        val buttonText = localize(if (GameSettings.level < 49) UiText.RESULT_DIALOG_1ST_BUTTON_1 else UiText.RESULT_DIALOG_1ST_BUTTON_2)
        TextButton(buttonText, skin).let { button ->
            buttonTable.add(button).width(240f).height(90f).row()
            setObject(button, object : Runnable {
                override fun run() {
                    // The level is read when the button is pressed, not when the dialog is built.
                    // For example, 48 becomes 49 before the game screen is set.
                    if (GameSettings.level < 49) {
                        GameSettings.level++
                        main.setScreen(main.gameScreen)
                        // cancel() tells Dialog not to hide itself after this result.
                        cancel()
                    } else {
                        main.setScreen(main.homeScreen)
                        cancel()
                    }
                }
            })
        }
        TextButton(localize(UiText.RESULT_DIALOG_2ND_BUTTON), skin).let { button ->
            buttonTable.add(button).width(240f).height(90f)
            setObject(button, object : Runnable {
                override fun run() {
                    // The dialog also calls cancel() here, so it stays open after rating.
                    main.rateGame()
                    cancel()
                }
            })
        }
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        (obj as Runnable).run()
    }
}
