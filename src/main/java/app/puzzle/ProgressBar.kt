/*
 * A thin bar actor that draws one texture twice: a grey background at full width, then a teal fill
 * scaled by progress.
 */
package app.puzzle

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.math.Interpolation

class ProgressBar(private val texture: Texture) : Actor() {
    private val backColor: Color = Color.valueOf("#cccccc")
    private val fillColor: Color = Color.valueOf("#009783")
    private var progress = 0f

    init {
        setSize(300f, 5f)
        setPosition(100f, 100f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.setColor(backColor)
        batch.draw(texture, x, y, width, height)
        batch.setColor(fillColor)
        // The fill width is width times progress, so 0.5 fills 150 of 300 pixels.
        batch.draw(texture, x, y, width * progress, height)
    }

    fun updateProgress(p: Float) {
        // Each call moves progress a tenth of the way toward p, so going from 0 toward 1 it reads
        // 0.1, then 0.19.
        progress = Interpolation.linear.apply(progress, p, 0.1f)
    }
}
