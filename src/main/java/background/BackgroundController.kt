/*
 * Draws a full-screen two-color gradient behind the game in its own Stage, using a 480x800
 * ExtendViewport and the game's shared SpriteBatch. The colors come from a pair of palette entries
 * picked by prefs.ambience, which is read only at construction and in refreshPalette.
 */
package background

import app.pipes.PipesGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.ExtendViewport

class BackgroundController(private val game: PipesGame) {

    private val gradient = ColorGradient(TextureRegion(game.assets.pixelTexture))
    private val stage = Stage(ExtendViewport(480f, 800f), game.assets.spriteBatch)
    private var usesParticles = false

    private val palette = listOf(
        Color.valueOf("#394750"),
        Color.valueOf("#00416A"),
        Color.valueOf("#336A56"),
        Color.valueOf("#1D2B64"),
        Color.valueOf("#182848"),
        Color.valueOf("#134E5E"),
        Color.valueOf("#4D385B"),
        Color.valueOf("#04272d")
    )

    init {
        // Each ambience uses two adjacent entries: ambience 1 picks palette[2] and palette[3], and
        // values above 3 throw IndexOutOfBoundsException.
        gradient.setColors(palette[game.prefs.ambience * 2], palette[game.prefs.ambience * 2 + 1], false)
    }

    fun render() {
        game.assets.spriteBatch.setProjectionMatrix(stage.camera.combined)
        game.assets.spriteBatch.begin()
        gradient.draw(game.assets.spriteBatch)
        // The batch must be ended here because stage.draw begins the same batch itself.
        game.assets.spriteBatch.end()
        stage.act()
        stage.draw()
    }

    fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        // The size is set after the viewport update so that the gradient covers the world the
        // ExtendViewport has extended.
        gradient.setSize(stage.width, stage.height)
        if(usesParticles) {
            // The particle background is never initialized
            throw UninitializedPropertyAccessException("lateinit property particleBackground has not been initialized")
        }
    }

    /**
     * Call this after prefs.ambience changes, since only the constructor and this method read it.
     */
    fun refreshPalette() {
        gradient.setColors(palette[game.prefs.ambience * 2], palette[game.prefs.ambience * 2 + 1], false)
    }

}
