/*
 * Plays the pipe levels through AppHost under Robolectric. It covers the level list locked above
 * saved progress and fully open with premium, and winning by tapping tiles. It also checks saving
 * of the next level, level start and end events, and a banner counted on the second win but not
 * the first. The remaining tests cover the last-level dialog, the colour of a pipe fed by two
 * inlets, boards that are not square, and loading every level file.
 */
package app.screen

import app.pipes.Counter
import app.pipes.GamePrefs
import app.puzzle.Difficulty
import app.puzzle.Piece
import app.puzzle.PieceType
import app.puzzle.PipeBoard
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.utils.JsonReader
import com.calrator.piponnectpuzzle.PuzzleConfig
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.Ads

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    /** Taps slot x, y of a 3 x 3 board as often as given. */
    private fun AppHost.turn(x: Int, y: Int, times: Int) = apply {
        // The board sits at 10, 182 and is 460 wide, so each of 3 slots is about 153.3. Slot 0, 1
        // is tapped at 86.7, 412.
        repeat(times) { tapAt(10 + 460f / 3 * (x + 0.5f), 182 + 460f / 3 * (y + 0.5f)) }
    }

    /**
     * EASY level 1 is won by one turn each of slots 0,1 and 0,2, as the longer test below shows
     * step by step.
     */
    private fun AppHost.winEasy1() = turn(0, 1, 1).turn(0, 2, 1)

    /**
     * Drops everything up to the back button and splits the rest into one label per level button.
     */
    private fun levelButtons(host: AppHost) = host.describe().substringAfter("[BACK] | ").split(" | ")

    @Test
    fun aDifficultyOpensItsLevelsLockedAboveTheSavedProgress() {
        val host = AppHost().settle()
        // With 2 saved, levels 1 to 3 are open and the other 47 show an image, for 50 in all.
        host.game.prefs.setUnlockedLevel(2, Difficulty.HARD.ordinal)
        host.tap("PLAY").tap("HARD")
        assertEquals(Difficulty.HARD, GameSettings.difficulty)
        assertEquals(listOf("[1]", "[2]", "[3]") + List(47) { "[image]" }, levelButtons(host))
        // Tapping a locked level leaves the level select screen up.
        host.tap(host.shown().filterIsInstance<ImageButton>().first())
        assertTrue(host.game.screen is LevelSelectScreen)
        // Premium opens all 50. The finally resets the shared flag so later tests start locked.
        PuzzleConfig.premiumUnlocked = true
        try {
            host.back().tap("HARD")
            assertEquals((1..50).map { "[$it]" }, levelButtons(host))
        } finally {
            PuzzleConfig.premiumUnlocked = false
        }
    }

    @Test
    fun winningLevelOneUnlocksAndSavesLevelTwoAndNextPlaysIt() {
        Counter.value = 0
        val host = AppHost().settle().tap("PLAY").tap("EASY").tap("1")
        assertEquals("PipesLevelScreen:\n  dialog ToDoDialog: > Connect the pipelines of the same color. | > Tap a tile to rotate it. | [OK]",
            host.describe())
        assertEquals("PipesLevelScreen: EASY - 1 | [BACK]", host.tap("OK").describe())
        assertTrue(host.game.gameScreen.board.isVisible)
        host.turn(0, 1, 1)
        assertEquals("PipesLevelScreen: EASY - 1 | [BACK]", host.describe())
        // One turn alone does not win, so the saved level is still 0.
        assertEquals(0, host.game.prefs.getUnlockedLevel(0))
        // Banners are counted before the first win. That win adds none, and the second win adds
        // one.
        val banners = Ads.bannersShown
        host.turn(0, 2, 1)
        assertTrue(host.describe().endsWith(" | [NEXT] | [RATE]"))
        assertFalse(host.game.gameScreen.topPanel.isVisible)
        // A new GamePrefs reads 1, so the win was written to storage, not only held in memory.
        assertEquals(1, GamePrefs().getUnlockedLevel(Difficulty.EASY.ordinal))
        assertEquals(banners, Ads.bannersShown)
        val logs = ShadowLog.getLogsForTag("FlurryAgent").map { it.msg }
        // EASY packs as 0 * 50 + 1, so level 1 logs as 1 on both start and end.
        assertTrue(logs.contains("event LEVEL_START {level=1}") && logs.contains("event LEVEL_END {level=1}"))

        assertEquals("PipesLevelScreen: EASY - 2 | [BACK]", host.tap("NEXT").describe())
        // EASY level 2 is won by one turn each of slots 2,0 and 2,1 and three turns of slot 2,2.
        host.turn(2, 0, 1).turn(2, 1, 1).turn(2, 2, 3)
        assertEquals(banners + 1, Ads.bannersShown)
        assertEquals(2, host.game.prefs.getUnlockedLevel(0))
        host.tap("RATE")
        assertEquals("https://play.google.com/store/apps/details?id=com.calrator.piponnectpuzzle",
            shadowOf(host.activity).nextStartedActivity.dataString)
        // After two wins levels 1 to 3 are open and level 4 is still locked.
        assertEquals(listOf("[1]", "[2]", "[3]", "[image]"), levelButtons(host.back()).take(4))
    }

    @Test
    fun winningALowerLevelAgainUnlocksNothing() {
        val host = AppHost().settle()
        host.game.prefs.setUnlockedLevel(5, Difficulty.EASY.ordinal)
        host.tap("PLAY").tap("EASY").tap("1").tap("OK").winEasy1()
        assertTrue(host.describe().contains("[NEXT] | [RATE]"))
        // Replaying level 1 with 5 saved keeps 5 rather than lowering it to 1.
        assertEquals(5, GamePrefs().getUnlockedLevel(Difficulty.EASY.ordinal))
    }

    @Test
    fun afterLevelFiftyTheDialogSaysSoAndOkGoesHome() {
        val host = AppHost().settle().tap("PLAY").tap("EASY").tap("1").tap("OK")
        // With level set to 49, the result dialog is removed, the screen set again and the dialog
        // re-shown, so it renders its last-level text.
        GameSettings.level = 49
        host.game.gameScreen.resultDialog.remove()
        host.game.setScreen(host.game.gameScreen)
        host.game.gameScreen.resultDialog.show(host.stage)
        assertTrue(host.settle().describe().endsWith("dialog ResultDialog: we'll add more puzzle soon | [OK] | [RATE]"))
        assertTrue(host.tap("OK").game.screen is HomeScreen)
    }

    @Test
    fun aPipeFedByBlueAndRedTurnsPurpleAndReachesThePurpleEnd() {
        val host = AppHost().settle().tap("PLAY").tap("EASY").tap("1").tap("OK")
        // A hand-made 3 by 3 board with a blue inlet, a red inlet, one end that takes both colours
        // and a T pipe between them.
        val board = PipeBoard(host.game, JsonReader().parse("{w:3,h:3,i:[{y:1,r:90,c:{b:true}},{x:2,y:1,r:270,c:{r:true}}]," +
            "e:[{x:1,r:180,c:{b:true,r:true}}],p:[{x:1,y:1,r:180,t:t}]}"))
        val pipe = board.children.filterIsInstance<Piece>().first { it.type == app.puzzle.PieceRole.MID }
        // Palette entry 3 is the purple the T pipe shows while both inlets feed it.
        val purple = host.game.assets.pipePalettes[host.game.prefs.theme][3]
        assertEquals(PieceType.T, pipe.shape)
        assertEquals(purple, pipe.color)
        host.game.gameScreen.board.remove()
        host.stage.addActor(board.apply { setPosition(10f, 182f) })
        // The first turn leaves the pipe in palette colour 1 with no win. The second turn brings
        // purple back and wins.
        host.turn(1, 1, 1)
        assertEquals(host.game.assets.pipePalettes[host.game.prefs.theme][1], pipe.color)
        assertEquals("PipesLevelScreen: EASY - 1 | [BACK]", host.describe())
        host.turn(1, 1, 1)
        assertEquals(purple, pipe.color)
        assertTrue(host.describe().contains("[NEXT] | [RATE]"))
    }

    @Test
    fun boardsThatAreNotSquareJoinTheirLastRow() {
        val host = AppHost().settle().tap("PLAY").tap("EASY").tap("1").tap("OK")
        // Building the 3 by 2 board must not throw; only the 2 by 3 board is played.
        PipeBoard(host.game, JsonReader().parse("{w:3,h:2,i:[{y:1,r:180,c:{b:true}}],e:[{x:2,c:{b:true}}],p:[]}"))
        val board = PipeBoard(host.game, JsonReader().parse("{w:2,h:3,i:[{r:180,c:{b:true}}],e:[{y:2,c:{b:true}}],p:[{y:1,r:90,t:r}]}"))
        host.game.gameScreen.board.remove()
        host.stage.addActor(board.apply { setPosition(10f, 182f) })
        assertTrue(host.tapAt(125f, 527f).describe().contains("[NEXT] | [RATE]"))
    }

    @Test
    fun everyLevelFileLoadsIntoABoard() {
        val host = AppHost().settle()
        for (difficulty in Difficulty.values()) for (n in 1..50) {
            // Every difficulty has files 1 to 50 under pipes/ and its label.
            val json = JsonReader().parse(Gdx.files.internal("pipes/${difficulty.getLabel()}/$n.json"))
            val board = PipeBoard(host.game, json)
            // Each level must be square and give more children than tiles, so every board adds
            // actors beyond its cells.
            assertEquals(json.getInt("w"), json.getInt("h"))
            assertTrue(board.children.size > json.getInt("w") * json.getInt("h"))
        }
    }
}
