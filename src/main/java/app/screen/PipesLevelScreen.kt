/*
 * Shows a pipe puzzle level. show() loads pipes/<difficulty label>/<level+1>.json, so level 0
 * reads 1.json. It builds a PipeBoard from that file and creates the result and to-do dialogs. On
 * the first level, the to-do dialog is shown and the board and top panel are hidden. resize() adds
 * the board under the top panel and re-shows any open dialog. Back returns to the level screen.
 */
package app.screen

import app.dialogs.ResultDialog
import app.dialogs.ToDoDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.puzzle.PipeBoard
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue

class PipesLevelScreen(main: PipesGame, showBackButton: Boolean) : BaseScreen(main, showBackButton) {
    lateinit var board: PipeBoard
    lateinit var resultDialog: ResultDialog
    private lateinit var toDoDialog: ToDoDialog

    private fun loadPipeLevel() {
        // Load the pipe level from assets
        val reader = JsonReader()
        val data: JsonValue = reader.parse(
            Gdx.files.internal("pipes/" +
                    GameSettings.difficulty.getLabel() + "/" + (GameSettings.level + 1) + ".json"))

        board = PipeBoard(main, data)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // This relies on show() having created the board before the first resize.
        rootTable.add(board).height(500f)
        rootTable.padBottom(160f)

        if (resultDialog.hasParent())
            resultDialog.show(stage)

        if (toDoDialog.hasParent())
            toDoDialog.show(stage)
    }

    override fun onBack() {
        main.showBanner()
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        main.setScreen(main.levelScreen)
    }

    override fun show() {
        super.show()

        loadPipeLevel()
        rootTable.defaults().pad(10f)
        // headerLabel exists only when the screen was built with showBackButton true.
        headerLabel.setText(GameSettings.difficulty.name + " - " + (GameSettings.level + 1))
        resultDialog = ResultDialog(main)
        toDoDialog = ToDoDialog(main)

        if (GameSettings.level == 0) {
            toDoDialog.show(stage)
            board.setVisible(false)
            topPanel.setVisible(false)
        } else
            topPanel.setVisible(true)

        // The number logged is unique across difficulties, 50 levels apart. For example, level
        // index 2 at difficulty ordinal 1 logs 3 + 50 = 53.
        main.logLevelStart(GameSettings.level + 1 + GameSettings.difficulty.ordinal * 50)
        main.setSoundEnabled(true)
    }
}
