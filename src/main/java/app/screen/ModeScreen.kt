/*
 * Difficulty picker with one button per Difficulty value, each labelled with the enum name. A tap
 * stores the choice in GameSettings and opens the level screen, which reads it to decide which
 * levels are locked. Back returns to the home screen.
 */
package app.screen

import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import app.puzzle.Difficulty
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class ModeScreen(
    main: PipesGame,
    showBackButton: Boolean,
) : BaseScreen(main, showBackButton) {

    private val modeButtons = ArrayList<TextButton>()
    private val buttonTable = Table()

    init {
        buttonTable.defaults().pad(10f)
        // Buttons follow the enum's declaration order, so adding a value to Difficulty adds a
        // button here.
        for (difficulty in Difficulty.values()) {
            val button = TextButton(difficulty.name, main.assets.skin)
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    GameSettings.difficulty = difficulty
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    main.setScreen(main.levelScreen)
                    super.clicked(event, x, y)
                }
            })
            modeButtons.add(button)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // The table is cleared first so that repeated resizes do not add the buttons to it twice.
        buttonTable.clear()
        for (button in modeButtons)
            buttonTable.add(button).width(250f).height(90f).row()

        rootTable.add(buttonTable).height(580f)
        rootTable.padBottom(80f)
    }

    override fun onBack() {
        main.setScreen(main.homeScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()

        headerLabel.setText(localize(UiText.MODE_SCREEN_HEADER))
        rootTable.defaults().pad(10f)
        main.setSoundEnabled(true)
    }
}
