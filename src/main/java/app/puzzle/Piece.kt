/*
 * A puzzle piece image that keeps one flag per side and turns them in quarter steps.
 */
package app.puzzle

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class Piece(var colorIndex: Int, shapeType: String, region: TextureRegion) : Image(region) {
    lateinit var type: PieceRole
    lateinit var shape: PieceType

    lateinit var slot: PieceColumn
    var isLocked = false

    // one value per side; rotate() shifts them
    val faces = mutableListOf<Boolean>()

    init {
        // Codes other than r, l or t leave shape unset, so reading it then throws.
        if (shapeType == "r") shape = PieceType.R
        if (shapeType == "l") shape = PieceType.L
        if (shapeType == "t") shape = PieceType.T
    }

    fun rotate(degrees: Int, clockwise: Boolean) {
        if (clockwise) {
            // Each whole 90 degrees moves the first flag to the end, and any remainder under 90 is
            // dropped; faces must be non-empty.
            for (d in 0 until (degrees / 90)) {
                val first = faces.first()
                faces.removeAt(0)
                faces.add(first)
            }
        } else {
            // Counterclockwise moves the last flag to the front, so [a,b,c,d] turned 90 becomes
            // [d,a,b,c].
            for (d in 0 until (degrees / 90)) {
                val last = faces.last()
                faces.add(0, last)
                faces.removeAt(faces.size - 1)
            }
        }
    }

    override fun toString(): String {
        return faces.toString()
    }
}
