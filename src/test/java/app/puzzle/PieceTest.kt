/*
 * Unit check that Piece.rotate moves the four face flags by whole quarter turns, both ways, and
 * that the piece reports shape L.
 */
package app.puzzle

import com.badlogic.gdx.graphics.g2d.TextureRegion
import org.junit.Assert.assertEquals
import org.junit.Test

class PieceTest {
    @Test
    fun rotateTurnsInWholeQuarterTurnsClockwiseAndBack() {
        val piece = Piece(-1, "l", TextureRegion())
        piece.faces.addAll(listOf(false, false, true, true))
        // 135 moves the flags one place, F,F,T,T to F,T,T,F. Then 180 the other way moves them two
        // places, giving T,F,F,T.
        piece.rotate(135, true)
        assertEquals(listOf(false, true, true, false), piece.faces)
        piece.rotate(180, false)
        assertEquals(listOf(true, false, false, true), piece.faces)
        assertEquals(PieceType.L, piece.shape)
    }
}
