package background

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

class ColorGradient(white: TextureRegion) : Sprite(white) {

    // Writes the packed colors into the color slots of the four vertices
    fun setColors(a: Color, b: Color, tr: Boolean) {
        vertices.apply {
            // tr swaps the colors of the first and third vertices, and the other two stay fixed.
            this[2] = (if (tr) a else b).toFloatBits()
            this[7] = a.toFloatBits()
            this[12] = (if (tr) b else a).toFloatBits()
            this[17] = b.toFloatBits()
        }
    }

}
