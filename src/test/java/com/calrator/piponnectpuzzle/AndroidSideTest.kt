/*
 * Exercises the Android side under Robolectric. A push message posts a notification with a
 * downloaded picture only while AndroidLauncher is not in front. The analytics tracker's calls are
 * checked in the Flurry, Firebase and Crashlytics logs, and the launcher's share, store, vibrate,
 * package check and ad sound calls are checked too.
 */
package com.calrator.piponnectpuzzle

import analytics.AnalyticsTracker
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Vibrator
import com.calrator.piponnectpuzzle.fcm.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import host.AppHost
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.Ads

@RunWith(RobolectricTestRunner::class)
class AndroidSideTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Data keys the messaging service reads for title, text and picture address.
     */
    private fun message(imageUrl: String) =
        RemoteMessage(mapOf("content_title" to "New levels", "content_text" to "Come and play", "image_url" to imageUrl))

    /** Runs the main looper until the image task has posted notification 0. */
    private fun posted(manager: NotificationManager): Notification? {
        // Polls up to 250 times with 20 ms sleeps, about five seconds, because the picture is
        // fetched by a task that posts later.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(manager).getNotification(0)?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aDataMessagePostsANotificationWithItsPictureWhenTheGameIsNotInFront() {
        val png = context.assets.open("pixel.png").readBytes()
        // Port 0 lets the system pick a free port. The server returns the asset PNG so the service
        // downloads a real picture.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/picture.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
            start()
        }
        val url = "http://127.0.0.1:${server.address.port}/picture.png"
        try {
            val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            val manager = context.getSystemService(NotificationManager::class.java)!!
            assertEquals("Updates", manager.getNotificationChannel("updates").name)

            // While the launcher is in front, the message posts nothing.
            AndroidLauncher.isInForeground = true
            service.onMessageReceived(message(url))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, shadowOf(manager).size())

            AndroidLauncher.isInForeground = false
            service.onMessageReceived(message(url))
            val notification = posted(manager)!!
            assertEquals("updates", notification.channelId)
            assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE))
            assertEquals("Come and play", notification.extras.getString(Notification.EXTRA_TEXT))
            assertEquals(R.mipmap.ic_stat_rotate_right, notification.smallIcon.resId)
            assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
            assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE))
            // Tapping the notification opens AndroidLauncher, and its pending intent is immutable.
            assertEquals(AndroidLauncher::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
            assertTrue(shadowOf(notification.contentIntent).isImmutable)

            manager.cancelAll()
            // No handler serves that path, so no picture arrives; the notification still posts
            // without one.
            service.onMessageReceived(message(url.replace("picture", "missing")))
            assertFalse(posted(manager)!!.extras.containsKey(Notification.EXTRA_PICTURE))

            service.onNewToken("token")
            // A new token leads to a topic subscription logged under the FirebaseMessaging tag.
            assertTrue(logs("FirebaseMessaging").contains("subscribed to com.calrator.piponnectpuzzle.android.debug"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun theTrackerSendsEachCallToFlurryAndFirebase() {
        val tracker = AnalyticsTracker(context)
        tracker.logEventPairs("shared", "via", "home")
        // An odd count of pair strings drops the event: "dropped" appears in no log.
        tracker.logEventPairs("dropped", "odd")
        // A level start without a value logs LEVEL_START with no parameters and starts a timed
        // game_session, which the level end closes. Firebase gets the names in lower case.
        tracker.logLevelStart("level")
        tracker.logLevelEnd("level", "3")
        // An exception goes both to Flurry as an error and to Crashlytics.
        tracker.recordException(RuntimeException())
        assertEquals(listOf("started with YOUR_FLURRY_API_KEY, log true, exceptions true", "event shared {via=home}",
            "event LEVEL_START {}", "event game_session timed true", "event LEVEL_END {level=3}", "end game_session",
            "error null  java.lang.RuntimeException"), logs("FlurryAgent"))
        assertEquals(listOf("event shared {via=home}", "event level_start {}", "event level_end {level=3}"), logs("FirebaseAnalytics"))
        assertEquals(listOf("exception java.lang.RuntimeException"), logs("FirebaseCrashlytics"))
    }

    @Test
    fun theLauncherSharesOpensVibratesAndKeepsTheAdsState() {
        val host = AppHost().settle()
        val launcher = host.activity
        // Startup logs initScreen_completed, sets the store and user id on Firebase, and leaves
        // personalised ads off.
        assertTrue(logs("FlurryAgent").contains("event initScreen_completed {}"))
        assertTrue(logs("FirebaseAnalytics").containsAll(listOf("user property storeId=PLAY_STORE", "user id " + host.game.prefs.identifier)))
        assertFalse(Ads.personalised)

        // Share opens a chooser whose EXTRA_INTENT holds the SEND intent with the store page.
        val share = shadowOf(launcher).let { host.tap("SHARE"); it.nextStartedActivity }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.calrator.piponnectpuzzle", share.getStringExtra(Intent.EXTRA_TEXT))
        host.tap("MORE")
        // MORE searches the market for the developer name taken from AppInfo.
        assertEquals("market://search?q=pub:Example Studio", shadowOf(launcher).nextStartedActivity.dataString)

        launcher.vibrate(40)
        assertEquals(40L, shadowOf(context.getSystemService(Vibrator::class.java)).milliseconds)
        // Installing a package in the shadow manager makes it known, while an unknown name returns
        // false.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other" })
        assertTrue(launcher.isAppInstalled("com.example.other"))
        assertFalse(launcher.isAppInstalled("com.example.none"))

        launcher.setSoundEnabled(false)
        assertTrue(Ads.muted)
        host.tap("SETTINGS")
        // Tapping SETTINGS unmutes the ads again.
        assertFalse(Ads.muted)
    }
}
