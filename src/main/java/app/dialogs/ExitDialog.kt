package app.dialogs

import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.ui.TextButton

class ExitDialog(main: PipesGame) : BaseDialog(main) {
    init {
        i().defaults().m(20f)
        j().defaults().r(20f).s(20f).t(20f)
        s(localize(UiText.EXIT_DIALOG_TITLE))
        TextButton(localize(UiText.EXIT_DIALOG_BUTTON_1), skin).let { button ->
            i().add(button).D(160f).i(80f).a(8)
            // true marks the confirm button and false the cancel one; result reads these values
            // back.
            o(button, true)
        }
        TextButton(localize(UiText.EXIT_DIALOG_BUTTON_2), skin).let { button ->
            i().add(button).D(160f).i(80f)
            o(button, false)
        }
        // Enter key confirms
        m(66, true)
        pack()
        color.d = 0f
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // Cancelling gives input back to the home screen; confirming exits instead.
        if (obj as Boolean) main.exitApp()
        else main.homeScreen.setInputEnabled(true)
    }
}
