/*
 * Checks the settings screen through AppHost under Robolectric. Sound and gradient toggles are
 * saved to GamePrefs and shown in the background colour. Theme dialog choices are saved and
 * applied, and back closes one dialog at a time. When billing is on, the store dialog lists items
 * or says there are none.
 */
package app.screen

import app.pipes.GamePrefs
import background.BackgroundController
import background.ColorGradient
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.calrator.piponnectpuzzle.PuzzleConfig
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchase.InAppItem

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val options = "SettingsScreen: [BACK] | [SOUND] | [GRADIENT] | [THEME] | [ABOUT US]"

    /**
     * The settings table's background tint: palette colour 0 by default, or clear while the
     * gradient is on.
     */
    private fun rootColor(host: AppHost) = (host.game.settingsScreen.rootTable.background as SpriteDrawable).sprite.color

    private fun gradientColors(host: AppHost): List<Float> {
        // Reads the private gradient field by reflection. Entries 7 and 17 are compared with
        // Color.toFloatBits values, so they hold packed colours.
        val field = BackgroundController::class.java.getDeclaredField("gradient").apply { isAccessible = true }
        return (field.get(host.game.background) as ColorGradient).vertices.let { listOf(it[7], it[17]) }
    }

    @Test
    fun soundAndGradientFlipTheirStoredSettings() {
        val host = AppHost().settle().tap("SETTINGS")
        val palette = host.game.assets.backgroundColors
        assertEquals(palette[0], rootColor(host))
        host.tap("SOUND")
        // A new GamePrefs sees each change, so every tap is stored at once.
        assertFalse(GamePrefs().isSoundEnabled)
        host.tap("GRADIENT")
        assertTrue(GamePrefs().isGradient)
        // With the gradient on, the table tint turns clear. Turning it off brings back palette
        // colour 0.
        assertEquals(Color.CLEAR, rootColor(host))
        host.tap("SOUND").tap("GRADIENT")
        assertTrue(GamePrefs().isSoundEnabled)
        assertFalse(GamePrefs().isGradient)
        assertEquals(palette[0], rootColor(host))
    }

    @Test
    fun themeChoicesAreSavedAndShownAndBackClosesOneDialogAtATime() {
        val host = AppHost().settle().tap("SETTINGS").tap("THEME")
        assertTrue(host.describe().startsWith("SettingsScreen:\n  dialog SettingsDialog: BACKGROUND COLOR"))
        val radios = host.shown(host.game.settingsScreen.themeDialog).filterIsInstance<ImageButton>()
        // Radio 2 then radio 6 store ambience 2 and theme 2, and the background takes palette
        // colour 2.
        host.tap(radios[2]).tap(radios[6])
        assertEquals(2, GamePrefs().ambience)
        assertEquals(2, GamePrefs().theme)
        assertEquals(host.game.assets.backgroundColors[2], rootColor(host))
        // The exact class filter skips Image subclasses. Of the last nine plain Images, index 2
        // takes colour 3 of the chosen pipe palette.
        val blend = host.shown(host.game.settingsScreen.themeDialog).filter { it.javaClass == Image::class.java }.takeLast(9)
        assertEquals(host.game.assets.pipePalettes[2][3], blend[2].color)
        assertEquals(options, host.tap("BACK").describe())

        host.tap("GRADIENT").tap("THEME")
        val before = gradientColors(host)
        // With the gradient on, radio 1 replaces the gradient's two colours with the pair compared
        // below.
        host.tap(host.shown(host.game.settingsScreen.themeDialog).filterIsInstance<ImageButton>()[1])
        assertEquals(listOf(Color.valueOf("#336A56").toFloatBits(), Color.valueOf("#1D2B64").toFloatBits()), gradientColors(host))
        assertTrue(before != gradientColors(host))
        // One back closes the dialog; a second leaves settings for home.
        assertEquals(options, host.back().describe())
        assertTrue(host.back().game.screen is HomeScreen)
    }

    @Test
    fun theStoreListsItsItemsOrSaysThereAreNone() {
        // Billing adds STORE to the options. The finally resets both shared flags so other tests
        // see the shorter list.
        PuzzleConfig.billingEnabled = true
        try {
            val host = AppHost().settle().tap("SETTINGS").tap("STORE")
            assertEquals("SettingsScreen:\n  dialog PurchaseDialog: PURCHASE STORE | NO ITEM FOUND TO BUY | [CANCEL]", host.describe())
            assertEquals("SettingsScreen: [BACK] | [SOUND] | [GRADIENT] | [THEME] | [STORE] | [ABOUT US]", host.tap("CANCEL").describe())
            InAppItem.REMOVE_ADS.available = true
            host.tap("STORE")
            assertTrue(host.describe().endsWith("dialog PurchaseDialog: PURCHASE STORE | REMOVE ADS | 150 | [BUY] | [RESTORE] | [CANCEL]"))
            // Neither BUY nor RESTORE turns no-ads on here.
            host.tap("BUY").tap("RESTORE")
            assertFalse(host.game.prefs.isNoAdsEnabled)
            assertTrue(host.back().describe().endsWith("[STORE] | [ABOUT US]"))
        } finally {
            PuzzleConfig.billingEnabled = false
            InAppItem.REMOVE_ADS.available = false
        }
    }
}
