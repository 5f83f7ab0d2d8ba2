/*
 * Non-modal libGDX Dialog on the game skin; localize returns each UiText's text unchanged.
 */
package app.dialogs

import app.pipes.PipesGame
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.ui.Dialog

open class BaseDialog(val main: PipesGame, title: String = "") : Dialog(title, main.assets.skin) {
    init {
        setModal(false)
    }

    fun localize(sc: UiText): String {
        return sc.text
    }
}
