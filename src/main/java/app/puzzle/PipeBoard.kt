/*
 * Builds a pipe puzzle board from JSON level data: first a square grid of tappable slots, then
 * start, end and pipe pieces placed onto those slots. Tapping a slot turns each idle piece in it a
 * quarter turn, updates its open faces, then calls updateConnections. updateConnections resets
 * every piece, runs a breadth-first fill from each start through matching open faces, mixes the
 * start colours into the pipes it reaches, and counts the ends it reaches in a matching colour.
 * When that count equals the number of ends and every piece has a colour, the level ends and
 * progress is saved. All of this shares the row-major slots list, indexed by row * columnCount +
 * column, and the isLocked and colorIndex fields on each piece.
 */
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
 * Slots are added as children before any piece, so pieces draw above the grid and are hit first by
 * input.
 */
class PipeBoard(val game: PipesGame, jsonValue: JsonValue) : Group() {

    /**
     * Holds starts, ends and pipes in load order; both the reset in updateConnections and the win
     * check run over this whole list.
     */
    private val pieces: MutableList<Piece> = ArrayList()
    /**
     * Row-major: index = row * columnCount + column, filled by buildGrid and read by getSlot and
     * the find* helpers.
     */
    private val slots: MutableList<PieceColumn> = ArrayList()
    private val starts: MutableList<Piece> = ArrayList()
    private val ends: MutableList<Piece> = ArrayList()
    private var connectionSoundPlayed = false
    /**
     * Read from "w"; every cell size is width / columnCount, so it must be set before buildGrid
     * runs.
     */
    private var columnCount = 0

    private fun loadEnds(data: JsonValue) {
        ends.clear()
        for (node in data) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            // -1 means no colour; the "b", "r" and "g" flags are merged in that order, e.g. b+r
            // gives mergeColor(-1,0)=0 then mergeColor(0,1)=3, while b+r+g stays 3 because
            // mergeColor keeps a mix unchanged.
            var colorIndex = -1
            // On the 460-wide board with w=5 this is 92, so grid x=2 lands at 184.
            val columnSize = width / columnCount

            //loading colors
            val blue = node.get("c").has("b")
            val red = node.get("c").has("r")
            val green = node.get("c").has("g")

            if (blue) colorIndex = mergeColor(colorIndex, 0)
            if (red) colorIndex = mergeColor(colorIndex, 1)
            if (green) colorIndex = mergeColor(colorIndex, 2)

            val texture = game.assets.textureAtlas.findRegion("end")
            val end = Piece(colorIndex, "", texture)
            end.setSize(columnSize, columnSize)
            end.setOrigin(Align.center)
            end.color = game.assets.pipePalettes[game.prefs.theme][colorIndex]
            end.setPosition(x * columnSize, y * columnSize)
            // Before turning, only faces[3] is open; rotate(r, true) applies r to the faces, and
            // setRotation turns the drawn actor by the same r degrees.
            end.faces.addAll(listOf(false, false, false, true))
            end.rotate(r, true)
            end.setRotation(r.toFloat())

            end.type = PieceRole.END
            // Level data gives x as the column and y as the row, so the arguments are swapped to
            // match getSlot(row, column).
            val slot = getSlot(y, x)
            slot.pieces.push(end)
            end.slot = slot
            pieces.add(end)
            addActor(end)
            ends.add(end)
        }
    }

    private fun loadStarts(data: JsonValue) {
        starts.clear()
        for (node in data) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            var colorIndex = -1
            //loading colors
            val blue = node.get("c").has("b")
            val red = node.get("c").has("r")
            val green = node.get("c").has("g")

            if (blue) colorIndex = mergeColor(colorIndex, 0)
            if (red) colorIndex = mergeColor(colorIndex, 1)
            if (green) colorIndex = mergeColor(colorIndex, 2)

            val texture = game.assets.textureAtlas.findRegion("init")
            val start = Piece(colorIndex, "", texture)

            val columnSize = width / columnCount

            start.setSize(columnSize, columnSize)
            start.setOrigin(Align.center)
            start.color = game.assets.pipePalettes[game.prefs.theme][colorIndex]
            start.setPosition(x * columnSize, y * columnSize)
            start.faces.addAll(listOf(false, false, false, true))
            start.rotate(r, true)
            start.setRotation(r.toFloat())

            start.type = PieceRole.START
            val slot = getSlot(y, x)
            slot.pieces.push(start)
            // Only pieces in starts seed the fill in updateConnections; being in pieces alone is
            // not enough.
            starts.add(start)
            pieces.add(start)
            start.slot = slot
            addActor(start)
        }
    }

    private fun loadPieces(data: JsonValue) {
        // Cleared here rather than in the loaders, so after loading the list holds starts, then
        // ends, then pipes.
        pieces.clear()

        loadStarts(data.get("i"))
        loadEnds(data.get("e"))

        val columnSize = width / columnCount

        for (node in data.get("p")) {
            val x = node.getInt("x", 0)
            val y = node.getInt("y", 0)
            val r = node.getInt("r", 0)
            val type = node.getString("t")
            // "r", "l" and "t" pick their atlas regions; any other type string leaves the region
            // name empty.
            var texturePath = if (type == "r") "type_rect" else ""
            if (type == "l") texturePath = "type_l"
            if (type == "t") texturePath = "type_t"
            val texture = game.assets.textureAtlas.findRegion(texturePath)
            // Pipes start uncoloured (-1) and get a colour only when a start's fill reaches them.
            val pipe = Piece(-1, type, texture)

            pipe.setSize(columnSize, columnSize)
            pipe.setOrigin(Align.center)
            pipe.setPosition(x * columnSize, y * columnSize)

            // Open faces before rotation, where index 0 looks to column-1, 1 to row+1, 2 to
            // column+1 and 3 to row-1: "r" opens 1 and 3, "l" opens 2 and 3, "t" opens 0, 2 and 3.
            // An unknown type leaves faces empty.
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

            // With touch disabled, a tap passes through the pipe to the slot beneath it, and the
            // slot's listener turns the pipe.
            pipe.touchable = Touchable.disabled
            pipe.type = PieceRole.MID
            addActor(pipe)
            val slot = getSlot(y, x)
            slot.pieces.push(pipe)
            pipe.slot = slot
            pieces.add(pipe)
        }
    }

    /**
     * lastRow and lastColumn here are last indices (h-1, w-1), so the inclusive ranges create h×w
     * slots in row-major order, matching getSlot.
     */
    private fun buildGrid(lastRow: Int, lastColumn: Int) {
        slots.clear()

        for (j in 0..lastRow) {
            for (i in 0..lastColumn) {
                val texture = game.assets.textureAtlas.findRegion("slot")
                val slot = PieceColumn(j, i, texture)
                val columnSize = width / columnCount
                slot.setSize(columnSize, columnSize)
                // The slot tint follows the ambience preference, while piece colours follow the
                // theme preference.
                slot.color = game.assets.slotColors[game.prefs.ambience]

                slot.setPosition(i * columnSize, j * columnSize)
                slot.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        val tappedSlot = event.target as PieceColumn
                        if (tappedSlot.pieces.isNotEmpty()) {
                            // Pieces still running an action are skipped, so tapping during the
                            // 0.3 s turn does not queue a second one.
                            val idlePieces = tappedSlot.pieces.asSequence().filterNot { piece -> piece.hasActions() }

                            for (piece in idlePieces) {
                                when (piece.shape) {
                                    PieceType.L -> game.soundManager.playSound(SoundEffect.PIECES_1)
                                    PieceType.R -> game.soundManager.playSound(SoundEffect.PIECES_2)
                                    PieceType.T -> game.soundManager.playSound(SoundEffect.PIECES_3)
                                }
                                // The actor turns -90 degrees over 0.3 s, and only after that does
                                // the logical turn run; until then updateConnections still sees
                                // the old faces.
                                piece.addAction(Actions.sequence(
                                        Actions.rotateTo(piece.rotation - 90, 0.3f), Actions.run({
                                    fun rotateAndRecheck(piece: Piece, pipeBoard: PipeBoard) {
                                        // Keeps the drawn angle within 0..360, e.g. 0 - 90 = -90
                                        // becomes 270.
                                        if (piece.rotation > 360) piece.rotation = piece.rotation - 360
                                        if (piece.rotation < 0) piece.rotation = piece.rotation + 360
                                        piece.rotate(90, false)
                                        pipeBoard.updateConnections()
                                    }
                                    rotateAndRecheck(piece,this@PipeBoard)
                                })))
                            }

                        }
                        // Lets ClickListener finish its own click handling after the pieces are
                        // turned.
                        super.clicked(event, x, y)
                    }
                })
                slots.add(slot)
                addActor(slot)
            }
        }
    }

    /**
     * Recomputes every colour and the win state from scratch; called once at load and after each
     * finished turn.
     */
    fun updateConnections() {
        // reset pieces
        for (piece in pieces) {
            // Clears lock marks and colours from the previous pass so a pipe turned away from a
            // flow loses its colour.
            piece.isLocked = false
            if (piece.type == PieceRole.MID) {
                piece.colorIndex = -1
                // Only MID pieces drop back to colour -1 and the base color; starts and ends keep
                // theirs.
                piece.color = Color.WHITE
            }
        }
        // Counts each time the fill reaches an end whose colour equals that of the piece leading
        // into it.
        var connections = 0
        // connect each start with any end or pipe; an end reached in the same color counts as done.
        for (start in starts) {
            // Locks are cleared per start so each fill is independent, but colours are not, so a
            // pipe reached from a blue and a red start ends at 3.
            for (piece in pieces) piece.isLocked = false

            val queue = LinkedList<Piece>()
            queue.add(start)
            // Locking the start keeps the fill from entering it again through a neighbour that
            // faces back.
            start.isLocked = true

            while (!queue.isEmpty()) {
                val currentPiece = queue.pop()
                // faces[2] looks at column+1; findRight only returns a piece there whose faces[0]
                // is open, so both sides must face each other.
                if (currentPiece.faces[2]) {
                    val rightCell = findRight(currentPiece.slot)
                    if (rightCell != null && !rightCell.isLocked) {
                        if (rightCell.type == PieceRole.MID) {
                            rightCell.isLocked = true
                            // Mixes in the start's own colour, not currentPiece's, e.g. a pipe at
                            // 0 from an earlier blue start becomes 3 when the red start (1)
                            // reaches it.
                            rightCell.colorIndex = mergeColor(rightCell.colorIndex, start.colorIndex)
                            queue.add(rightCell)
                        } else if (rightCell.type == PieceRole.END) {
                            // Compares with the colour of the piece being expanded, which already
                            // carries colors merged from earlier starts.
                            if (rightCell.colorIndex == currentPiece.colorIndex) {
                                connections++
                                if (!connectionSoundPlayed) {
                                    // connectionSoundPlayed is never cleared in this class, so this
                                    // sound plays at most once per board.
                                    connectionSoundPlayed = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                // Mirror of the step above: faces[0] looks at column-1, whose piece must have
                // faces[2] open.
                if (currentPiece.faces[0]) {
                    val leftCell = findLeft(currentPiece.slot)
                    if (leftCell != null && !leftCell.isLocked) {
                        if (leftCell.type == PieceRole.MID) {
                            leftCell.colorIndex = mergeColor(leftCell.colorIndex, start.colorIndex)
                            leftCell.isLocked = true
                            queue.add(leftCell)
                        } else if (leftCell.type == PieceRole.END) {
                            if (leftCell.colorIndex == currentPiece.colorIndex) {
                                connections++
                                if (!connectionSoundPlayed) {
                                    connectionSoundPlayed = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                // faces[1] looks at row+1, whose piece must have faces[3] open.
                if (currentPiece.faces[1]) {
                    val bottomCell = findBelow(currentPiece.slot)
                    if (bottomCell != null && !bottomCell.isLocked) {
                        if (bottomCell.type == PieceRole.MID) {
                            bottomCell.colorIndex = mergeColor(bottomCell.colorIndex, start.colorIndex)
                            bottomCell.isLocked = true
                            queue.add(bottomCell)
                        } else if (bottomCell.type == PieceRole.END) {
                            if (bottomCell.colorIndex == currentPiece.colorIndex) {
                                connections++
                                if (!connectionSoundPlayed) {
                                    connectionSoundPlayed = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
                // faces[3] looks at row-1, whose piece must have faces[1] open.
                if (currentPiece.faces[3]) {
                    val upCell = findAbove(currentPiece.slot)
                    if (upCell != null && !upCell.isLocked) {
                        if (upCell.type == PieceRole.MID) {
                            upCell.colorIndex = mergeColor(upCell.colorIndex, start.colorIndex)
                            upCell.isLocked = true
                            queue.add(upCell)
                        } else if (upCell.type == PieceRole.END) {
                            if (upCell.colorIndex == currentPiece.colorIndex) {
                                connections++
                                if (!connectionSoundPlayed) {
                                    connectionSoundPlayed = true
                                    //audio connection
                                    game.soundManager.playSound(SoundEffect.PIPE_CONNECTED)
                                }
                            }
                        }
                    }
                }
            }
        }
        // pipes connected to a start get their color
        for (shape in pieces.asSequence().filter { it.type == PieceRole.MID && it.colorIndex != -1 }) {
            // Uncoloured pipes keep the white they got in the reset.
            shape.color = game.assets.pipePalettes[game.prefs.theme][shape.colorIndex]
        }
        // A win needs the count to equal the number of ends and every piece to hold a colour.
        if (connections == ends.size) {
            // Checks starts and ends as well, since they sit in pieces with the colour loaded from
            // their flags.
            if (allPiecesColored()) {
                game.soundManager.playSound(SoundEffect.LEVEL_FINISHED)
                game.gameScreen.topPanel.setVisible(false)
                // The result dialog opens after a 0.15 s delay on the stage.
                stage.addAction(Actions.sequence(Actions.delay(0.15f), Actions.run({
                    onLevelFinished(this)
                })))

                // Levels are numbered 50 per difficulty, e.g. difficulty ordinal 1 and level 4
                // gives 55.
                game.logLevelEnd(GameSettings.difficulty.ordinal * 50 + GameSettings.level + 1)
                // Unlocks the next level only when the finished level is the highest unlocked one,
                // so replaying an older level leaves progress alone.
                if (GameSettings.level == game.prefs.getUnlockedLevel(GameSettings.difficulty.ordinal)) {
                    game.prefs.setUnlockedLevel(GameSettings.level + 1, GameSettings.difficulty.ordinal)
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
        // The result dialog opens on every finish, whether or not the banner was shown.
        pipeBoard.game.gameScreen.resultDialog.show(pipeBoard.stage)
    }

    private fun findAbove(slot: PieceColumn): Piece? {
        // Row 0 has no row-1 to look at.
        if (slot.row == 0) return null
        // Index is column + row * columnCount, the same row-major layout as getSlot, so one step in
        // row moves a whole grid row.
        val upSlot = slots[slot.column + (slot.row - 1) * columnCount]
        // Returns the first unlocked piece in that slot whose faces[1] faces back; a locked piece
        // there is treated as no neighbour.
        for (above in upSlot.pieces) {
            if (above.faces[1] && !above.isLocked) {
                return above
            }
        }
        return null
    }

    private fun findBelow(slot: PieceColumn): Piece? {
        // The list holds h rows of columnCount slots, so the last row is size / columnCount - 1.
        if (slot.row == slots.size / columnCount - 1) return null
        // E.g. with columnCount 5, row 1 and column 0 reads index 0 + 2 * 5 = 10.
        val bottomSlot = slots[slot.column + (slot.row + 1) * columnCount]
        for (below in bottomSlot.pieces) {
            if (below.faces[3] && !below.isLocked) {
                return below
            }
        }
        return null
    }

    private fun findLeft(slot: PieceColumn): Piece? {
        // Column 0 has no column-1 to look at.
        if (slot.column == 0) return null
        val leftSlot = slots[slot.column - 1 + slot.row * columnCount]
        // Returns the first unlocked piece in the slot that opens toward column+1, or null.
        return leftSlot.pieces.firstOrNull { it.faces[2] && !it.isLocked }
    }

    private fun findRight(slot: PieceColumn): Piece? {
        // The last column has no column+1 to look at.
        if (slot.column == columnCount - 1) return null
        val rightSlot = slots[slot.column + 1 + slot.row * columnCount]
        return rightSlot.pieces.firstOrNull { it.faces[0] && !it.isLocked }
    }

    private fun allPiecesColored(): Boolean {
        // True only when every piece has a colorIndex other than -1.
        return pieces.all { it.colorIndex != -1 }
    }

    // combines color indices: 0 blue, 1 red, 2 green, 3..5 their mixes
    private fun mergeColor(old: Int, new: Int): Int {
        // An uncoloured piece simply takes the new colour; merging a colour with itself keeps it,
        // and two different base colours give 3 (0+1), 4 (1+2) or 5 (0+2).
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
        // A mix (3..5) is returned unchanged, so a third colour never changes it.
        return old
    }

    private fun getSlot(row: Int, column: Int): PieceColumn {
        // E.g. with columnCount 5, row 2 and column 1 gives index 11; the row and column must
        // already lie within the grid.
        return slots[row * columnCount + column]
    }

    init {
        // Order matters: size and columnCount must be set before slot sizes are computed, and slots
        // must exist before pieces look them up with getSlot. updateConnections then gives the
        // opening colors.
        setSize(460f, 460f)
        columnCount = jsonValue.getInt("w")
        // Passes last indices, h-1 and w-1, because buildGrid uses inclusive ranges.
        buildGrid(jsonValue.getInt("h") - 1, jsonValue.getInt("w") - 1)
        loadPieces(jsonValue)
        updateConnections()

    }
}
