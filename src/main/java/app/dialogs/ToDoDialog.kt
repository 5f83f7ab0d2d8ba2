package app.dialogs

import app.actions.Actions
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton

class ToDoDialog(main: PipesGame) : BaseDialog(main) {

    init {
        i().defaults().m(30f)
        j().defaults().r(20f).s(20f).t(20f)
        val firstLabel = Label(localize(UiText.TO_DO_DIALOG_TEXT_1), skin).apply {
            i(true)
            setAlignment(1)
        }
        j().add(firstLabel).D(390f).u()
        val secondLabel = Label(localize(UiText.TO_DO_DIALOG_TEXT_2), skin).apply {
            i(true)
            setAlignment(1)
        }
        j().add(secondLabel).D(390f)
        TextButton(localize(UiText.TO_DO_DIALOG_BUTTON), skin).let { button ->
            i().add(button).D(160f).i(80f)
            o(button, true)
        }
        // Enter key confirms
        m(66, true)
        pack()
        color.d = 0f
    }

    /**
     * Board and hud become visible only through this, after the dialog is confirmed.
     */
    private fun showContent() {
        main.gameScreen.board.isVisible = true
        main.gameScreen.hud.isVisible = true
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // The single button registers true, so confirming always reveals the content, through an
        // action on the stage rather than directly here.
        if (obj as Boolean) {
            stage.C(
                Actions.o(
                    Actions.d(0.35f),
                    Actions.n { showContent() }
                )
            )
        }
    }
}
