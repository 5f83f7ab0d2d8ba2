/*
 * One-button dialog with two wrapped, centred text labels. The button and the Enter key both send
 * true. On true, result plays a click sound. It then schedules the game board and top panel to
 * become visible 0.35 seconds later.
 */
package app.dialogs

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ToDoDialog(main: PipesGame) : BaseDialog(main) {

    init {
        buttonTable.defaults().pad(30f)
        contentTable.defaults().padLeft(20f).padRight(20f).padTop(20f)
        val firstLabel = Label(localize(UiText.TO_DO_DIALOG_TEXT_1), skin).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        // The fixed width lets the wrapped label break its text at 390 pixels.
        contentTable.add(firstLabel).width(390f).row()
        val secondLabel = Label(localize(UiText.TO_DO_DIALOG_TEXT_2), skin).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        contentTable.add(secondLabel).width(390f)
        TextButton(localize(UiText.TO_DO_DIALOG_BUTTON), skin).let { button ->
            buttonTable.add(button).width(160f).height(80f)
            setObject(button, true)
        }
        // Enter key confirms
        key(Input.Keys.ENTER, true)
        pack()
        // Alpha starts at 0, so the dialog is hidden until it is faded in.
        color.a = 0f
    }

    /**
     * Reveals the game screen parts kept hidden while this dialog is up.
     */
    private fun showContent() {
        main.gameScreen.board.isVisible = true
        main.gameScreen.topPanel.isVisible = true
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        if (obj as Boolean) {
            // The action is added to the stage rather than the dialog. It therefore still runs
            // after the dialog has hidden and removed itself.
            stage.addAction(
                Actions.sequence(
                    Actions.delay(0.35f),
                    Actions.run { showContent() }
                )
            )
        }
    }
}
