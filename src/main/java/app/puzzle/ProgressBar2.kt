package app.puzzle

import b2.m_2
import c2.a_2
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.b_2
import q2.f_2

class ProgressBar2(private val texture: m_2) : b_2() {
    private val backColor: Color = Color.valueOf("#cccccc")
    private val fillColor: Color = Color.valueOf("#009783")
    private var progress = 0f

    init {
        setSize(300f, 5f)
        setPosition(100f, 100f)
    }

    override fun draw(batch: a_2, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.j(backColor)
        batch.w(texture, x, y, width, height)
        batch.j(fillColor)
        // Fill width scales with progress: progress 0.5 on the 300-wide bar covers 150.
        batch.w(texture, x, y, width * progress, height)
    }

    fun updateProgress(p: Float) {
        // Progress moves from its current value toward p, passing 0.1 as the third argument.
        progress = f_2.a.b(progress, p, 0.1f)
    }
}
