package background

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.e_2
import com.badlogic.gdx.graphics.g2d.h_2

class ColorGradient(white: h_2) : e_2(white) {

    // Writes the packed colors into the color slots of the four vertices
    fun setColors(a: Color, b: Color, tr: Boolean) {
        t().apply {
            // tr swaps the colors of the first and third vertices, and the other two stay fixed.
            this[2] = (if (tr) a else b).g()
            this[7] = (a).g()
            this[12] = (if (tr) b else a).g()
            this[17] = (b).g()
        }
    }

}
