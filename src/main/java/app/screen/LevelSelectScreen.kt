/*
 * Level picker for the difficulty stored in GameSettings. show rebuilds 50 buttons: numbered ones
 * for unlocked levels and lock icons for the rest. resize lays them out five per row inside a
 * vertically scrolling pane. Picking an unlocked level stores its zero-based index and switches to
 * the game screen.
 */
package app.screen

import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.piponnectpuzzle.PuzzleConfig

class LevelSelectScreen(
    main: PipesGame,
    showBackButton: Boolean,
) : BaseScreen(main, showBackButton) {

    private val buttonTable = Table()
    private val scrollPane = ScrollPane(buttonTable, main.assets.skin)
    private val levelButtons = ArrayList<Button>()

    init {
        buttonTable.defaults().pad(0f)

        with(scrollPane) {
            // The first flag turns off horizontal scrolling and the second leaves vertical
            // scrolling on.
            setScrollingDisabled(true, false)
            style.vScrollKnob = null
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        buttonTable.clear()

        for (i in 0 until levelButtons.size) {
            // A new row starts before indexes 0, 5, 10 and so on, which gives 10 rows of five
            // 95-pixel buttons for 50 levels.
            if(i%5 == 0)
                buttonTable.row()
            buttonTable.add(levelButtons[i]).width(95f).height(95f)
        }

        rootTable.add(scrollPane).width(700f).height(620f).padBottom(50f)
    }

    override fun onBack() {
        main.setScreen(main.modeScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()

        headerLabel.setText(GameSettings.difficulty.name)
        rootTable.defaults().pad(0f)

        levelButtons.clear()
        for (i in 0 until 50) {
            // The comparison is inclusive on zero-based indexes: if the stored unlocked value for
            // this difficulty is 3, buttons 1 to 4 open and buttons 5 onward are locked.
            // premiumUnlocked opens every level.
            val isUnLocked = PuzzleConfig.premiumUnlocked || i <= main.prefs.getUnlockedLevel(GameSettings.difficulty.ordinal)

            val button = if (isUnLocked) {
                TextButton((i + 1).toString(), main.assets.skin)
            } else {
                ImageButton(main.assets.skin, "lock").apply {
                    image.setColor(Color(0.56f, 0.98f, 1f, 1f))
                    imageCell.pad(10f)
                }
            }

            // Locked buttons get no listener, so tapping them does nothing.
            if (isUnLocked)
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        // Stores the zero-based index, so the button labelled 1 sets level 0.
                        GameSettings.level = i
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        main.setScreen(main.gameScreen)
                        super.clicked(event, x, y)
                    }
                })

            levelButtons.add(button)
        }

        main.setSoundEnabled(true)
    }
}
