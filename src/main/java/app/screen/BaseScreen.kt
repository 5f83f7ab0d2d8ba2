/*
 * Provides the base for each screen. show() creates a fresh stage with a 480x800 ExtendViewport
 * and a full-size root table with a coloured background, routes BACK and ESCAPE keys to onBack,
 * and makes the stage the input processor. When showBackButton is true, it also builds a top panel
 * with a header label and a back button. resize() updates the viewport, clears the root table and
 * re-adds the top panel. Subclasses call super.resize first and then add their own rows. render()
 * clears to white, draws the shared background and then the stage. show() must run before resize()
 * or render(), since both use the lateinit fields.
 */
package app.screen

import app.pipes.PipesGame
import app.pipes.UiText
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ExtendViewport

abstract class BaseScreen(val main: PipesGame, private val showBackButton: Boolean) : ScreenAdapter() {

    /**
     * These are assigned in show(); reading them earlier throws.
     */
    lateinit var stage: Stage
    lateinit var rootTable: Table
    /**
     * backButton, headerLabel and topPanel are set only when showBackButton is true; reading them
     * otherwise throws.
     */
    lateinit var backButton: TextButton
    lateinit var headerLabel: Label
    lateinit var topPanel: Table

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        // The screen is cleared to white before the shared background is drawn over it.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        main.background.render()

        stage.act()
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        main.background.resize(width, height)

        stage.viewport.update(width, height, true)
        // The root table is emptied on every resize, so subclasses must re-add their layout after
        // calling super.resize.
        rootTable.clear()

        // add all items here later
        if (showBackButton)
            rootTable.add(topPanel).padBottom(10f).width(480f).row()
    }

    fun updateBackground() {
        (rootTable.background as SpriteDrawable).sprite.setColor(
            if (main.prefs.isGradient) Color.CLEAR else main.assets.backgroundColors[main.prefs.ambience])
        if (main.prefs.isGradient) main.background.refreshPalette()
    }

    override fun show() {
        // The world keeps at least 480x800 units and extends one side to fit the screen's aspect
        // ratio.
        stage = Stage(ExtendViewport(480f, 800f), main.assets.spriteBatch)
        rootTable = Table()
        rootTable.setFillParent(true)
        // background
        val background = Sprite(main.assets.pixelTexture)
        background.setColor(
            if (main.prefs.isGradient) Color.CLEAR else main.assets.backgroundColors[main.prefs.ambience]
        )
        rootTable.background = SpriteDrawable(background)
        rootTable.defaults().pad(10f)
        stage.addActor(rootTable)
        stage.addListener(object : ClickListener() {
            override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
                // ESCAPE gives desktop builds the same behaviour as the Android BACK key.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                    onBack()
                return super.keyDown(event, keycode)
            }
        })

        if (showBackButton) {
            backButton = TextButton(localize(UiText.BACK), main.assets.skin)
            backButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?,
                                     x: Float, y: Float) {
                    onBack()
                    super.clicked(event, x, y)
                }
            })
            headerLabel = Label("", main.assets.skin)
            headerLabel.setAlignment(Align.center)
            topPanel = Table()
            topPanel.right().add(headerLabel).width(350f)
            topPanel.add(backButton).width(135f).height(75f)
        }

        // Each show() builds a new stage, so input must be pointed at it every time.
        Gdx.input.setInputProcessor(stage)
    }

    abstract fun onBack()

    fun localize(sc: UiText): String {
        // This returns the text stored on the UiText value.
        return sc.text
    }
}
