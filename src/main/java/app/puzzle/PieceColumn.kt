package app.puzzle

import com.badlogic.gdx.graphics.g2d.h_2
import com.badlogic.gdx.scenes.scene2d.ui.d_2
import java.util.Stack

class PieceColumn(val columns: Int, val rows: Int, region: h_2) : d_2(region) {
    /**
     * Last piece pushed is on top and comes off first.
     */
    val pieces = Stack<Piece>()
}
