/*
 * Checks app start through AppHost under Robolectric. The loading screen comes first and then
 * home. A second launch keeps the identifier and saved progress, and back on home asks before
 * exiting.
 */
package app.screen

import app.puzzle.Difficulty
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val home = "HomeScreen: pipes puzzle | [PLAY] | [SETTINGS] | [SHARE] | [MORE]"

    @Test
    fun aFirstLaunchGoesFromLoadingToHome() {
        val host = AppHost()
        // After these frames loading is still up; settle then reaches home.
        host.frames()
        assertTrue(host.game.screen is LoadingScreen)
        assertEquals(home, host.settle().describe())
    }

    @Test
    fun aSecondLaunchKeepsTheIdentifierAndTheProgress() {
        val first = AppHost().settle()
        val identifier = first.game.prefs.identifier
        first.game.prefs.setUnlockedLevel(2, Difficulty.MEDIUM.ordinal)
        // A second AppHost reads the prefs the first one saved, so MEDIUM shows levels 1 to 3
        // open.
        val second = AppHost().settle()
        assertEquals(identifier, second.game.prefs.identifier)
        assertTrue(second.tap("PLAY").tap("MEDIUM").describe().contains("[1] | [2] | [3] | [image]"))
    }

    @Test
    fun backOnHomeAsksBeforeLeaving() {
        val host = AppHost().settle().back()
        assertEquals("HomeScreen: pipes puzzle\n  dialog ExitDialog: DO YOU WANT TO EXIT? | [YES] | [NO]", host.describe())
        assertEquals(home, host.tap("NO").describe())
        host.back().tap("YES")
        // YES finishes the activity.
        assertTrue(host.activity.isFinishing)
    }
}
