/*
 * A grid cell image at a fixed row and column that stacks its pieces.
 */
package app.puzzle

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import java.util.Stack

class PieceColumn(val row: Int, val column: Int, region: TextureRegion) : Image(region) {
    val pieces = Stack<Piece>()
}
