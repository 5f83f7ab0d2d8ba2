/*
 * Drives the about screen through AppHost under Robolectric. It checks the screen's rendered text,
 * and that each link starts a view intent with the flavour's address and logs its event under the
 * FlurryAgent tag. It also checks that rating asks for stars first, then sends a feedback email
 * for a low rating or opens the store page for a high one.
 */
package app.screen

import android.content.Intent
import app.dialog.StarImage
import com.badlogic.gdx.scenes.scene2d.Group
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    /**
     * The whole screen as describe renders it: the screen name, then each widget in order, with
     * buttons in brackets and parts joined by " | ".
     */
    private val about = "AboutScreen: [BACK] | Piponnect - 1.0 | BY EXAMPLE STUDIO (EXAMPLE.COM) | [VISIT WEBSITE] | [RATE US] | [PRIVACY POLICY] | follow for updates"

    /**
     * Robolectric hands out started activities in order, so each call returns the one after the
     * last read.
     */
    private fun opened(host: AppHost) = shadowOf(host.activity).nextStartedActivity

    /**
     * Matches by prefix, so any text after the event name and its parameters still counts.
     */
    private fun tracked(event: String) = ShadowLog.getLogsForTag("FlurryAgent").any { it.msg.startsWith("event $event") }

    @Test
    fun linksOpenTheirPagesAndAreTracked() {
        val host = AppHost().settle().tap("SETTINGS").tap("ABOUT US")
        assertEquals(about, host.describe())
        assertEquals("https://example.com", opened(host.tap("VISIT WEBSITE")).dataString)
        assertTrue(tracked("ABOUT_SCREEN_WEBSITE_CLICKED {website=https://example.com}"))
        assertEquals("https://example.com/privacy", opened(host.tap("PRIVACY POLICY")).dataString)
        assertTrue(tracked("ABOUT_SCREEN_PRIVACY_CLICKED {privacy_url=https://example.com/privacy}"))
        // The last child of the content holds the icons. Index 1 is Instagram, in the order
        // AppInfo.links lists them.
        val icons = host.game.aboutScreen.content.children.last() as Group
        assertEquals(3, icons.children.size)
        assertEquals("https://example.com/instagram", opened(host.tap(icons.children[1])).dataString)
        // Back from about returns to settings, not home.
        assertTrue(host.back().game.screen is SettingsScreen)
    }

    @Test
    fun ratingAsksForStarsThenSendsFeedbackOrOpensTheStore() {
        val host = AppHost().settle().tap("SETTINGS").tap("ABOUT US").tap("RATE US")
        assertTrue(tracked("ABOUT_SCREEN_RATE_CLICKED"))
        host.tap("SUBMIT")
        assertEquals("Please rate first.", ShadowToast.getTextOfLatestToast())
        assertTrue(host.describe().endsWith("dialog RatingDialog: HOPE YOU ARE ENJOYING OUR GAME ? | [NOT NOW] | [SUBMIT]"))
        // Stars are found among the shown actors. Index 1, the second star, leads to the email
        // dialog, while index 4, the fifth, opens the store page.
        val stars = host.shown().filterIsInstance<StarImage>()
        host.tap(stars[1]).tap("SUBMIT")
        assertEquals("AboutScreen: [BACK]\n  dialog EmailFeedbackDialog: WE WANT TO IMPROVE THIS GAME WITH YOUR HELP. " +
            "DO YOU WANT TO SEND AN EMAIL WITH YOUR SUGGESTIONS? | [NO] | [YES]", host.describe())
        val email = opened(host.tap("YES"))
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:feedback@example.com", email.dataString)
        // Once YES starts the email, the dialog closes and the screen reads as before.
        assertEquals(about, host.describe())

        host.tap("RATE US").tap(stars[4]).tap("SUBMIT")
        // No tap is made here, so this reads the activity that SUBMIT started.
        assertEquals("https://play.google.com/store/apps/details?id=com.calrator.piponnectpuzzle", opened(host).dataString)
        assertEquals(about, host.tap("RATE US").back().describe())
    }
}
