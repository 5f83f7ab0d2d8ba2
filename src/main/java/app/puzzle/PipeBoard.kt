package app.puzzle

import app.pipes.Counter
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.screen.GameSettings
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.JsonValue
import java.util.LinkedList
import com.badlogic.gdx.scenes.scene2d.actions.Actions

/**
 * Board of square slots built from level JSON: "w" and "h" give the size, "i" the starts, "e" the
 * ends and "p" the pipes. Slots fill a 460-unit square, so a 5-wide level gives 92-unit slots.
 */
class PipeBoard(val game: PipesGame, jsonValue: JsonValue) : Group() {

    private val pieces: MutableList<Piece> = ArrayList()
    private val columns: MutableList<PieceColumn> = ArrayList()
    private val openShapes: MutableList<Piece> = ArrayList()
    private val closedShapes: MutableList<Piece> = ArrayList()
    private var needPlay = false
    private var collumns = 0

    private fun loadEnds(data: JsonValue) {
        closedShapes.clear()
        for (node in data) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            var level = -1
            val columnSize = width / collumns

            //loading colors
            val b = node.get("c").has("b")
            val red = node.get("c").has("r")
            val g = node.get("c").has("g")

            // Flags merge in b, r, g order; two flags give a mix (blue then red gives 3). The
            // result indexes the pipe palette, so it must end up in 0..5.
            if (b) level = mergeColor(level, 0)
            if (red) level = mergeColor(level, 1)
            if (g) level = mergeColor(level, 2)

            val texture = game.assets.textureAtlas.findRegion("end")
            val typeShape = Piece(level, "", texture)
            typeShape.setSize(columnSize.toFloat(), columnSize.toFloat())
            typeShape.setOrigin(Align.center)
            typeShape.color = (game.assets.pipePalettes[game.prefs.theme])[level]
            typeShape.setPosition((x * columnSize).toFloat(), (y * columnSize).toFloat())
            // Faces are ordered left, below, right, above; an end opens only upward before r is
            // applied.
            typeShape.faces.addAll(listOf(false, false, false, true))
            // The same r goes to rotate and to the drawn angle, and taps later turn both by 90
            // together.
            typeShape.rotate(r, true)
            typeShape.setRotation(r.toFloat())

            typeShape.type = PieceRole.END
            val cube = getCube(y, x)
            cube.pieces.push(typeShape)
            typeShape.cube = cube
            pieces.add(typeShape)
            addActor(typeShape)
            closedShapes.add(typeShape)
        }
    }

    private fun loadStarts(data: JsonValue) {
        openShapes.clear()
        for (node in data) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            var level = -1
            //loading colors
            val b = node.get("c").has("b")
            val red = node.get("c").has("r")
            val g = node.get("c").has("g")

            if (b) level = mergeColor(level, 0)
            if (red) level = mergeColor(level, 1)
            if (g) level = mergeColor(level, 2)

            val texture = game.assets.textureAtlas.findRegion("init")
            val typeShape = Piece(level, "", texture)

            val columnSize = width / collumns

            typeShape.setSize(columnSize.toFloat(), columnSize.toFloat())
            typeShape.setOrigin(Align.center)
            typeShape.color = (game.assets.pipePalettes[game.prefs.theme])[level]
            typeShape.setPosition((x * columnSize).toFloat(), (y * columnSize).toFloat())
            typeShape.faces.addAll(listOf(false, false, false, true))
            typeShape.rotate(r, true)
            typeShape.setRotation(r.toFloat())

            typeShape.type = PieceRole.START
            val cube = getCube(y, x)
            cube.pieces.push(typeShape)
            openShapes.add(typeShape)
            pieces.add(typeShape)
            typeShape.cube = cube
            addActor(typeShape)
        }
    }

    private fun loadPieces(data: JsonValue) {
        // Must run before loadStarts and loadEnds, which also append to pieces.
        pieces.clear()

        val init = data.get("i")
        loadStarts(init)
        val ends = data.get("e")
        loadEnds(ends)

        val pp = data.get("p")
        // Float division of the 460-unit width by the column count.
        val columnSize = width / collumns

        for (node in pp) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            val type = node.getString("t")
            var texturePath = if (type == "r") "type_rect" else ""
            if (type == "l") texturePath = "type_l"
            if (type == "t") texturePath = "type_t"
            val texture = game.assets.textureAtlas.findRegion(texturePath)
            val pipe = Piece(-1, type, texture)

            pipe.setSize(columnSize.toFloat(), columnSize.toFloat())
            pipe.setOrigin(Align.center)
            pipe.setPosition((x * columnSize).toFloat(), (y * columnSize).toFloat())

            // Straight pipes open below and above, corners right and above, three-way pieces left,
            // right and above.
            when (type) {
                "r" -> {
                    pipe.faces.addAll(listOf(false, true, false, true))
                }
                "l" -> {
                    pipe.faces.addAll(listOf(false, false, true, true))
                }
                "t" -> {
                    pipe.faces.addAll(listOf(true, false, true, true))
                }
            }
            pipe.rotate(r, true)
            pipe.setRotation(r.toFloat())

            // Pipes ignore touch so taps reach the slot underneath, whose listener turns every
            // idle piece in it. Starts and ends keep default touch and take taps on their own
            // slots.
            pipe.touchable = Touchable.disabled
            pipe.type = PieceRole.MID
            addActor(pipe)
            val cube = getCube(y, x)
            cube.pieces.push(pipe)
            pipe.cube = cube
            pieces.add(pipe)
        }
    }

    /**
     * rows and collumns here are last indices (h-1, w-1), so the inclusive ranges create h×w slots
     * in row-major order, matching getCube.
     */
    private fun buildGrid(rows: Int, collumns: Int) {
        columns.clear()

        for (j in 0..rows) {
            for (i in 0..collumns) {
                val texture = game.assets.textureAtlas.findRegion("slot")
                val cube = PieceColumn(j, i, texture)
                val columnSize = width / this.collumns
                cube.setSize(columnSize.toFloat(), columnSize.toFloat())
                cube.color = game.assets.slotColors[game.prefs.ambience]

                cube.setPosition((i * columnSize).toFloat(), (j * columnSize).toFloat())
                cube.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        val cube2 = event.target as PieceColumn
                        if (cube2.pieces.isNotEmpty()) {
                            // Pieces still animating are skipped, so repeated taps during the 0.3
                            // turn do not stack extra turns.
                            val runnable = cube2.pieces.asSequence().filterNot { piece -> piece.hasActions() }

                            for (piece in runnable) {
                                when (piece.shape) {
                                    PieceType.L -> game.soundManager.playSound(SoundEffect.PIECES_1)
                                    PieceType.R -> game.soundManager.playSound(SoundEffect.PIECES_2)
                                    PieceType.T -> game.soundManager.playSound(SoundEffect.PIECES_3)
                                }
                                // The drawn angle turns by -90 first; connections are rechecked
                                // only after the animation ends.
                                piece.addAction(Actions.sequence(
                                        Actions.rotateTo(piece.rotation - 90, 0.3f), Actions.run({
                                    fun rotateAndRecheck(piece: Piece, pipeBoard: PipeBoard) {
                                        // Keeps the angle in 0..360: 0 - 90 = -90 becomes 270.
                                        if (piece.rotation > 360) piece.rotation = piece.rotation - 360
                                        if (piece.rotation < 0) piece.rotation = piece.rotation + 360
                                        piece.rotate(90, false)
                                        pipeBoard.updateConnections()
                                    }
                                    rotateAndRecheck(piece,this@PipeBoard)
                                })))
                            }

                        }
                        super.clicked(event, x, y)
                    }
                })
                columns.add(cube)
                addActor(cube)
            }
        }
    }

    /**
     * Recolors the whole board from scratch: flood fill from each start, count ends reached with a
     * matching color, then check for a win.
     */
    fun updateConnections() {
        // reset pieces
        for (piece in pieces) {
            piece.isLocked = false
            if (piece.type == PieceRole.MID) {
                piece.level = -1
                // Only MID pieces drop back to level -1 and the base color; starts and ends keep
                // theirs.
                piece.color = Color.WHITE
            }
        }
        var connections = 0
        // connect init with any closed or open type, if connect closed same color track as completed.
        for (e in openShapes) {
            // Locks are cleared per start so each fill is independent, but levels are not, so a
            // pipe reached from a blue and a red start ends at 3.
            for (piece in pieces) piece.isLocked = false

            val queue = LinkedList<Piece>()
            queue.add(e)
            e.isLocked = true

            while (!queue.isEmpty()) {
                val currentCube = queue.pop()
                // Face k joins a neighbour whose opposite face, (k+2) mod 4, is open. Only
                // unlocked MID pieces are queued; ends are counted but never entered.
                if (currentCube.faces[2]) {
                    val rightCell = findRight(currentCube.cube)
                    if (rightCell != null && !rightCell.isLocked) {
                        if (rightCell.type == PieceRole.MID) {
                            rightCell.isLocked = true
                            rightCell.level = mergeColor(rightCell.level, e.level)
                            queue.add(rightCell)
                        } else if (rightCell.type == PieceRole.END) {
                            // Compares with the level of the piece being expanded, which already
                            // carries colors merged from earlier starts.
                            if (rightCell.level == currentCube.level) {
                                connections++
                                if (!needPlay) {
                                    // needPlay is never cleared in this class, so this sound plays
                                    // at most once per board.
                                    needPlay = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                if (currentCube.faces[0]) {
                    val leftCell = findLeft(currentCube.cube)
                    if (leftCell != null && !leftCell.isLocked) {
                        if (leftCell.type == PieceRole.MID) {
                            leftCell.level = mergeColor(leftCell.level, e.level)
                            leftCell.isLocked = true
                            queue.add(leftCell)
                        } else if (leftCell.type == PieceRole.END) {
                            if (leftCell.level == currentCube.level) {
                                connections++
                                if (!needPlay) {
                                    needPlay = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                if (currentCube.faces[1]) {
                    val bottomCell = findBelow(currentCube.cube)
                    if (bottomCell != null && !bottomCell.isLocked) {
                        if (bottomCell.type == PieceRole.MID) {
                            bottomCell.level = mergeColor(bottomCell.level, e.level)
                            bottomCell.isLocked = true
                            queue.add(bottomCell)
                        } else if (bottomCell.type == PieceRole.END) {
                            if (bottomCell.level == currentCube.level) {
                                connections++
                                if (!needPlay) {
                                    needPlay = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                if (currentCube.faces[3]) {
                    val upCell = findAbove(currentCube.cube)
                    if (upCell != null && !upCell.isLocked) {
                        if (upCell.type == PieceRole.MID) {
                            upCell.level = mergeColor(upCell.level, e.level)
                            upCell.isLocked = true
                            queue.add(upCell)
                        } else if (upCell.type == PieceRole.END) {
                            if (upCell.level == currentCube.level) {
                                connections++
                                if (!needPlay) {
                                    needPlay = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
            }
        }
        // if connected closed to init get color
        for (shape in pieces.asSequence().filter { it.type == PieceRole.MID && it.level != -1 }) {
            shape.color = (game.assets.pipePalettes[game.prefs.theme])[shape.level]
        }
        // A win needs the count to equal the number of ends and every piece to hold a level.
        if (connections == closedShapes.size) {
            if (allPiecesUnassigned()) {
                game.soundManager.playSound(SoundEffect.LEVEL_FINISHED)
                game.gameScreen.topPanel.setVisible(false)
                // The win dialog and ad count run from a stage action instead of inline.
                stage.addAction(Actions.sequence(Actions.delay(0.15f), Actions.run({
                    onLevelFinished(this)
                })))

                // Packs difficulty and next level into one number: ordinal 1, level 4 gives 55.
                game.logLevelEnd(GameSettings.difficulty.ordinal * 50 + GameSettings.level + 1)
                // Unlocks the next level only when this is the highest unlocked one, so replaying
                // an earlier level changes nothing.
                if (GameSettings.level == game.prefs.getLevelScore(GameSettings.difficulty.ordinal)) {
                    game.prefs.setLevelScore(GameSettings.level + 1, GameSettings.difficulty.ordinal)
                }
            }
        }
    }

    /**
     * Counter is shared across boards; every second finished level shows a banner and resets the
     * count.
     */
    private fun onLevelFinished(pipeBoard: PipeBoard) {
        Counter.value = Counter.value + 1
        if (Counter.value == 2) {
            Counter.value = 0
            pipeBoard.game.showBanner()
        }
        pipeBoard.game.gameScreen.resultDialog.show(pipeBoard.stage)
    }

    private fun findAbove(currentCube: PieceColumn): Piece? {
        if (currentCube.columns == 0) return null
        // Index is rows + columns * collumns, the same row-major layout as getCube, so one step in
        // columns moves a whole grid row.
        val upCube = columns[currentCube.rows + (currentCube.columns - 1) * collumns]
        for (above in upCube.pieces) {
            // Returns the first unlocked piece in that slot whose face 1 is open.
            if (above.faces[1] && !above.isLocked) {
                return above
            }
        }
        return null
    }

    private fun findBelow(currentCube: PieceColumn): Piece? {
        // The slot list holds h rows of collumns slots, so the last row is its size / collumns - 1.
        if (currentCube.columns == columns.size / collumns - 1) return null
        val bottomCube = columns[currentCube.rows + (currentCube.columns + 1) * collumns]
        for (below in bottomCube.pieces) {
            if (below.faces[3] && !below.isLocked) {
                return below
            }
        }
        return null
    }

    private fun findLeft(currentCube: PieceColumn): Piece? {
        if (currentCube.rows == 0) return null
        val leftCube = columns[currentCube.rows - 1 + currentCube.columns * collumns]
        return leftCube.pieces.firstOrNull { it.faces[2] && !it.isLocked }
    }

    private fun findRight(currentCube: PieceColumn): Piece? {
        if (currentCube.rows == collumns - 1) return null
        val rightCube = columns[currentCube.rows + 1 + currentCube.columns * collumns]
        return rightCube.pieces.firstOrNull { it.faces[0] && !it.isLocked }
    }

    private fun allPiecesUnassigned(): Boolean {
        // True only when every piece has a level other than -1.
        return pieces.all { it.level != -1 }
    }

    // combines color indices: 0 blue, 1 red, 2 green, 3..5 their mixes
    private fun mergeColor(old: Int, new: Int): Int {
        // -1 means no color yet, so the first color is taken as is. A mix (3..5) or an unlisted
        // pair returns old unchanged, e.g. mergeColor(3, 2) = 3.
        if (old == -1) return new
        if (old == 0) {
            if (new == 1) return 3
            if (new == 2) return 5
            if (new == 0) return 0

        }
        if (old == 1) {
            if (new == 1) return 1
            if (new == 2) return 4
            if (new == 0) return 3
        }

        if (old == 2) {
            if (new == 1) return 4
            if (new == 2) return 2
            if (new == 0) return 5
        }
        return old
    }

    private fun getCube(j: Int, i: Int): PieceColumn {
        return columns[j * collumns + i]
    }

    init {
        // Order matters: size and collumns must be set before slot sizes are computed, and slots
        // must exist before pieces look them up with getCube. updateConnections then gives the
        // opening colors.
        setSize(460f, 460f)
        collumns = jsonValue.getInt("w")
        buildGrid(jsonValue.getInt("h") - 1, jsonValue.getInt("w") - 1)
        loadPieces(jsonValue)
        updateConnections()

    }
}
