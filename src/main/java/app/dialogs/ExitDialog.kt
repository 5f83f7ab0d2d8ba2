/*
 * Exit confirmation dialog whose two buttons carry true and false as result objects. Enter also
 * sends true. result plays a click sound, then exits the app on true or fades the home screen
 * buttons back in on false.
 */
package app.dialogs

import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ExitDialog(main: PipesGame) : BaseDialog(main) {
    init {
        buttonTable.defaults().pad(20f)
        contentTable.defaults().padLeft(20f).padRight(20f).padTop(20f)
        text(localize(UiText.EXIT_DIALOG_TITLE))
        TextButton(localize(UiText.EXIT_DIALOG_BUTTON_1), skin).let { button ->
            buttonTable.add(button).width(160f).height(80f).align(Align.left)
            setObject(button, true)
        }
        TextButton(localize(UiText.EXIT_DIALOG_BUTTON_2), skin).let { button ->
            buttonTable.add(button).width(160f).height(80f)
            setObject(button, false)
        }
        // Enter key confirms
        key(Input.Keys.ENTER, true)
        pack()
        // Alpha starts at 0, so the packed dialog stays invisible until something raises it.
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        // obj is the Boolean given to setObject or key, so Enter has the same effect as the first
        // button.
        if (obj as Boolean) main.exitApp()
        else main.homeScreen.fadeButtons(true)
    }
}
