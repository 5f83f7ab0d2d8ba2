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
     * One list of cells per mix row, in the same order as the rows of colorIndexes, so
     * refreshMixColors can repaint them by index.
     */
    private val colorCells = mutableListOf<MutableList<Image>>()
    // Palette entries shown in each mix row: first + second = third
    private val colorIndexes = listOf(listOf(0, 1, 3), listOf(1, 2, 4), listOf(2, 0, 5))
    /**
     * Properties initialize in declaration order. colorCells and colorIndexes must stay above
     * mixTable, or buildMixTable would read them before they are assigned.
     */
    private val colorTable: Table = buildColorTable()
    private val sizeTable: Table = buildSizeTable()
    private var divider = Image(main.assets.pixel).apply {
        setWidth(480f)
        setHeight(1f)
    }
    private var mixTable: Table = buildMixTable()

    init {
        j().add(colorTable).u()
        j().add(sizeTable).u()
        j().add(divider).t(10f).D(450f).i(2f).u()
        j().add(mixTable).u()
        val button = TextButton("BACK", main.assets.skin)
        i().add(button).D(150f).i(75f)
        o(button, true)
    }

    private fun buildColorTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_1), main.assets.skin)
        val table = Table().apply {
            defaults().t(8f)
            add(label).u()
        }
        Table().apply {
            defaults().m(8f)
            val group = ButtonGroup<ImageButton>()
            for (i in main.assets.colors.indices) {
                val button = ImageButton(main.assets.skin, "radio")
                if (i == main.prefs.colorIndex) button.f(true)
                group.a(button)
                button.j().setColor(main.assets.colors[i])
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        // The choice is saved first, then applied to the settings screen at once.
                        main.prefs.colorIndex = i
                        main.settingsScreen.applyColor(i)
                        super.clicked(event, x, y)
                    }
                })
                add(button).D(40f).i(40f)
            }
            table.add(this).u()
        }
        return table
    }

    private fun buildSizeTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_2), main.assets.skin)
        val table = Table().apply {
            defaults().t(12f)
            add(label).u()
        }
        Table().apply {
            defaults().m(8f)
            val items = mutableListOf<ImageButton>()
            val group = ButtonGroup<ImageButton>()
            for (i in main.assets.palettes.indices) {
                val button = ImageButton(main.assets.skin, "radio")
                group.a(button)
                if (i == main.prefs.paletteIndex) button.f(true)
                button.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                        main.prefs.paletteIndex = i
                        // Only the mix cells depend on the chosen palette. The swatches beside
                        // each button always show their own palette.
                        refreshMixColors()
                        super.clicked(event, x, y)
                    }
                })
                add(button).D(40f).i(40f)
                // Every palette entry except the last three gets a swatch, so a 6-entry palette
                // shows 3. A palette with 3 or fewer entries shows none.
                repeat(main.assets.palettes[i].size - 3) {
                    add(Image(main.assets.pixel).apply {
                        setColor(main.assets.palettes[i][it])
                    }).D(40f).i(40f)
                }
                row()
                items.add(button)
            }
            table.add(this).u()
        }
        return table
    }

    private fun buildMixTable(): Table {
        val label = Label(localize(UiText.SETTINGS_SCREEN_LABEL_3), main.assets.skin)
        val table = Table().apply {
            defaults().t(12f)
            add(label).u()
        }
        Table().apply {
            defaults().m(8f)
            // Cleared so a rebuild leaves no stale cells for refreshMixColors to paint.
            colorCells.clear()
            // The row count follows the palette count and the cells per row follow size - 3.
            // Colors come through colorIndexes, so both must fit its three rows of three.
            for (i in main.assets.palettes.indices) {
                val items = mutableListOf<Image>()
                repeat(main.assets.palettes[i].size - 3) {
                    val cell = Image(main.assets.pixel).apply {
                        setColor(main.assets.palettes[main.prefs.paletteIndex][colorIndexes[i][it]])
                    }
                    items.add(cell)
                    add(cell).D(40f).i(40f)
                    // Labels follow only the first and second cell, giving "a + b = c".
                    if (it < 2) add(Label(if (it == 0) "+" else "=", main.assets.skin))
                }
                colorCells.add(items)
                row()
            }
            table.add(this).u()
        }
        return table
    }

    override fun result(obj: Any?) {
        super.result(obj)
        // Only true closes the dialog and hands input back; an obj that is not a Boolean throws.
        if (obj as Boolean) {
            main.settingsScreen.setInputEnabled(true)
            remove()
        }
    }

    fun refreshMixColors() {
        colorCells.forEachIndexed { i, items ->
            items.forEachIndexed { j, cell ->
                cell.setColor(main.assets.palettes[main.prefs.paletteIndex][colorIndexes[i][j]])
            }
        }
    }

}
