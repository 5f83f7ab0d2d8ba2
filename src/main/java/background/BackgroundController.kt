package background

import app.pipes.PipesGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.h_2

class BackgroundController(private val game: PipesGame) {

    private val gradient = ColorGradient(com.badlogic.gdx.graphics.g2d.h_2(game.assets.whiteTexture))
    private val stage = h_2(z2.a_2(480f, 800f), game.assets.batch)
    private var usesParticles = false

    /**
     * Colors are used in pairs: background index n takes entries 2n and 2n+1, so valid indices are
     * 0 to 3.
     */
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
        gradient.setColors(palette[game.prefs.backgroundIndex * 2], palette[game.prefs.backgroundIndex * 2 + 1], false)
    }

    fun render() {
        game.assets.batch.B(stage.R().f);
        game.assets.batch.f()
        // The gradient is drawn before the stage calls, so it sits underneath.
        gradient.o(game.assets.batch)
        game.assets.batch.h()
        stage.p()
        stage.N()
    }

    fun resize(width: Int, height: Int) {
        stage.X().o(width, height, true)
        // This runs after the viewport update, because the gradient size comes from the new stage
        // size.
        gradient.F(stage.Y(), stage.T())
        if(usesParticles) {
            // The particle background is never initialized
            throw UninitializedPropertyAccessException("lateinit property particleBackground has not been initialized")
        }
    }

    /**
     * Call this after backgroundIndex changes, since only the constructor and this method read it.
     */
    fun refreshPalette() {
        gradient.setColors(palette[game.prefs.backgroundIndex * 2], palette[game.prefs.backgroundIndex * 2 + 1], false)
    }

}
