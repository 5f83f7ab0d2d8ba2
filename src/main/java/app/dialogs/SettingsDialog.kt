/*
 * Settings dialog with three stacked sections and a BACK button. Background-colour radio buttons
 * write prefs.ambience and tint the settings screen at once. Palette radio buttons write
 * prefs.theme and call refreshMixColors. The mix section shows, for each row, two colours of the
 * current theme and the colour they combine into. Pressing BACK makes the settings screen content
 * visible again and removes the dialog.
 */
package app.dialogs

import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class SettingsDialog(main: PipesGame) : BaseDialog(main) {
    /**
     * One list of Image cells per mix row. buildMixTable fills it and refreshMixColors recolours
     * it, with positions matching colorIndexes.
     */
    private val colorCells = mutableListOf<MutableList<Image>>()
    // Palette entries shown in each mix row: first + second = third
    private val colorIndexes = listOf(listOf(0, 1, 3), listOf(1, 2, 4), listOf(2, 0, 5))
    private val colorTable: Table = buildColorTable()
    private val paletteTable: Table = buildPaletteTable()
    /**
     * A one-pixel texture that the cell below stretches into a 450 by 2 line.
     */
    private var divider = Image(main.assets.pixelTexture).apply {
        setWidth(480f)
        setHeight(1f)
    }
    /**
     * Properties initialise in declaration order. colorCells and colorIndexes must therefore stay
     * above this call, which reads both.
     */
    private var mixTable: Table = buildMixTable()

    init {
        contentTable.add(colorTable).row()
        contentTable.add(paletteTable).row()
        contentTable.add(divider).padTop(10f).width(450f).height(2f).row()
        contentTable.add(mixTable).row()
        val button = TextButton("BACK", main.assets.skin)
        buttonTable.add(button).width(150f).height(75f)
        // BACK is the only button given a result object, and its value is true.
        setObject(button, true)
    }

    private fun buildColorTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_1), main.assets.skin)
        val table = Table().apply {
            defaults().padTop(8f)
            add(label).row()
        }
        Table().apply {
            defaults().pad(8f)
            val group = ButtonGroup<ImageButton>()
            for (i in main.assets.backgroundColors.indices) {
                val button = ImageButton(main.assets.skin, "radio")
                // The button matching the saved ambience starts checked. The ButtonGroup then
                // keeps one choice at a time.
                if (i == main.prefs.ambience) button.setChecked(true)
                group.add(button)
                button.image.setColor(main.assets.backgroundColors[i])
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        main.prefs.ambience = i
                        // The background is tinted immediately as a preview; nothing waits for
                        // BACK.
                        main.settingsScreen.tintBackground(i)
                        super.clicked(event, x, y)
                    }
                })
                add(button).width(40f).height(40f)
            }
            table.add(this).row()
        }
        return table
    }

    private fun buildPaletteTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_2), main.assets.skin)
        val table = Table().apply {
            defaults().padTop(12f)
            add(label).row()
        }
        Table().apply {
            defaults().pad(8f)
            val group = ButtonGroup<ImageButton>()
            // One row per palette: a radio button followed by colour swatches.
            for (i in main.assets.pipePalettes.indices) {
                val button = ImageButton(main.assets.skin, "radio")
                group.add(button)
                if (i == main.prefs.theme) button.setChecked(true)
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        main.prefs.theme = i
                        refreshMixColors()
                        super.clicked(event, x, y)
                    }
                })
                add(button).width(40f).height(40f)
                // Swatches show all but the last three palette entries. For example, a six-colour
                // palette shows its first three.
                repeat(main.assets.pipePalettes[i].size - 3) {
                    add(Image(main.assets.pixelTexture).apply {
                        setColor(main.assets.pipePalettes[i][it])
                    }).width(40f).height(40f)
                }
                row()
            }
            table.add(this).row()
        }
        return table
    }

    private fun buildMixTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_3), main.assets.skin)
        val table = Table().apply {
            defaults().padTop(12f)
            add(label).row()
        }
        Table().apply {
            defaults().pad(8f)
            // Clearing keeps colorCells aligned with the rows built below if this is ever run
            // again.
            colorCells.clear()
            for (i in main.assets.pipePalettes.indices) {
                val items = mutableListOf<Image>()
                // For a six-entry palette this gives three cells, one for each index in
                // colorIndexes[i].
                repeat(main.assets.pipePalettes[i].size - 3) {
                    val cell = Image(main.assets.pixelTexture).apply {
                        // Colours always come from the selected theme, not from palette i. With
                        // theme t, row 0 shows t's entries 0, 1 and 3.
                        setColor(main.assets.pipePalettes[main.prefs.theme][colorIndexes[i][it]])
                    }
                    items.add(cell)
                    add(cell).width(40f).height(40f)
                    // A "+" follows the first cell and an "=" follows the second, so each row
                    // reads "a + b = c".
                    if (it < 2) add(Label(if (it == 0) "+" else "=", main.assets.skin))
                }
                colorCells.add(items)
                row()
            }
            table.add(this).row()
        }
        return table
    }

    override fun result(obj: Any?) {
        super.result(obj)
        // Only the BACK button reaches this branch with true.
        if (obj as Boolean) {
            main.settingsScreen.setContentVisible(true)
            remove()
        }
    }

    /**
     * Recolours the existing mix cells in place after a theme change. It uses the same
     * colorIndexes lookup as buildMixTable, so no table is rebuilt.
     */
    fun refreshMixColors() {
        colorCells.forEachIndexed { i, items ->
            items.forEachIndexed { j, cell ->
                cell.setColor(main.assets.pipePalettes[main.prefs.theme][colorIndexes[i][j]])
            }
        }
    }

}
