/*
 * Drives PurchaseController against an in-memory PurchaseManager that prices one item and answers
 * purchases and restores at once. It then checks what the rest of the app shows: stored
 * preferences, the InAppItem flags, toasts, Flurry and Crashlytics log lines, the settings store
 * dialog and the banner count. Each test hands a TestStore to a controller and calls initBilling
 * before requesting anything, because the store only learns its observer in install. Analytics are
 * checked through the log lines that the stub SDKs write.
 */
package purchase

import app.pipes.GamePrefs
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.ui.Label
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import sdk.Ads

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /** Answers as a store would: prices REMOVE ADS, restores what it owns, answers a purchase as told. */
    private class TestStore(val owned: List<String> = emptyList(), val answer: (PurchaseObserver, String) -> Unit = { o, id -> o.handlePurchase(bought(id)) }) : PurchaseManager {
        // Set only by install. purchase and purchaseRestore read it, so calling either before
        // install throws because the lateinit is unset.
        lateinit var observer: PurchaseObserver
        // Counts purchaseRestore calls. The first test expects one after two initBilling calls on
        // the same controller.
        var restores = 0
        override fun storeName() = "test"
        // The observer is kept before install is signalled, so any restore or purchase the
        // controller starts from handleInstall finds it set.
        override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
            this.observer = observer
            observer.handleInstall()
        }
        override fun installed() = true
        override fun dispose() {}
        // Only REMOVE_ADS has pricing, 1.99 in EUR, which the first test expects to read back as
        // the price "1.99 EUR". Every other identifier is UNAVAILABLE, which must leave INVALID
        // not available.
        override fun getInformation(identifier: String): Information = if (identifier != InAppItem.REMOVE_ADS.identifier) Information.UNAVAILABLE
            else Information.newBuilder().localPricing("1.99").priceCurrencyCode("EUR").build()
        // Hands the call to the constructor's answer, so a test chooses success, error or cancel.
        // The default reports a transaction for the same id.
        override fun purchase(identifier: String) = answer(observer, identifier)
        // Reports every owned id as a restored transaction in one call. With the default empty
        // list, the restore reports nothing.
        override fun purchaseRestore() {
            restores++
            observer.handleRestore(owned.map { bought(it) }.toTypedArray())
        }
    }

    companion object {
        /**
         * Fills only identifier; every other Transaction field keeps its default.
         */
        fun bought(id: String) = Transaction().apply { identifier = id }
    }

    /**
     * The Flurry stub logs each event as "event <id> <params>", using the map's toString, so
     * expected events are written as "NAME {key=value}".
     */
    private fun tracked(event: String) = ShadowLog.getLogsForTag("FlurryAgent").any { it.msg == "event $event" }

    /**
     * InAppItem constants outlive a test in the same JVM. Their owned, available and price fields
     * are reset here so that one test's pricing or purchase does not carry into the next.
     */
    @After
    fun unsell() = InAppItem.values().forEach { it.owned = false; it.available = false; it.price = "150" }

    @Test
    fun buyingRemoveAdsTurnsAdsOffForGood() {
        // Starts on the settings screen, whose store dialog the test reads after buying.
        val host = AppHost().settle().tap("SETTINGS")
        val store = TestStore()
        val controller = PurchaseController(store)
        controller.initBilling(host.game)
        assertEquals("1.99 EUR", InAppItem.REMOVE_ADS.price)
        assertTrue(InAppItem.REMOVE_ADS.available)
        assertFalse(InAppItem.INVALID.available)
        // A second initBilling must not restore again, so restores stays at 1.
        controller.initBilling(host.game)
        assertEquals(1, store.restores)

        controller.requestPurchase(InAppItem.REMOVE_ADS)
        assertTrue(GamePrefs().isNoAdsEnabled)
        assertTrue(InAppItem.REMOVE_ADS.owned)
        assertEquals("Successfully purchased.", ShadowToast.getTextOfLatestToast())
        assertTrue(tracked("PURCHASE_SUCCESS {identifier=com.calrator.plumber.removeads}"))
        // Casts each cell's actor to Group; a cell holding any other actor would fail the cast.
        val labels = host.game.settingsScreen.storeDialog.contentTable.cells.flatMap { (it.actor as com.badlogic.gdx.scenes.scene2d.Group).children }
        assertTrue(labels.any { (it as? Label)?.text?.toString() == "BOUGHT" })
        // The banner count must not change across showBanner once REMOVE_ADS is owned.
        val banners = Ads.bannersShown
        host.game.showBanner()
        assertEquals(banners, Ads.bannersShown)
    }

    @Test
    fun aRestoreOfRemoveAdsTurnsAdsOff() {
        val host = AppHost().settle()
        // The store owns REMOVE_ADS, so the restore made while billing starts is enough; no
        // purchase is requested.
        PurchaseController(TestStore(listOf(InAppItem.REMOVE_ADS.identifier))).initBilling(host.game)
        assertTrue(GamePrefs().isNoAdsEnabled && GamePrefs().isRestored)
        assertEquals("Purchase restored successfully.", ShadowToast.getTextOfLatestToast())
        assertTrue(tracked("PURCHASE_RESTORE {identifier=com.calrator.plumber.removeads}"))
    }

    @Test
    fun errorsAreReportedAndTrackedAndACancelIsToasted() {
        val host = AppHost().settle()
        // The store answers with an error. Its message becomes the tracked reason, and its
        // toString is what the Crashlytics stub logs.
        PurchaseController(TestStore { o, _ -> o.handlePurchaseError(Exception("declined")) }).apply {
            initBilling(host.game)
            requestPurchase(InAppItem.REMOVE_ADS)
        }
        assertTrue(tracked("IAP_PURCHASE_ERROR {reason=declined}"))
        // Exception.toString gives the class name, a colon and the message: "java.lang.Exception:
        // declined".
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == "exception java.lang.Exception: declined" })
        // A second controller on the same host. A cancel must only toast and leave ads enabled.
        PurchaseController(TestStore { o, _ -> o.handlePurchaseCanceled() }).apply {
            initBilling(host.game)
            requestPurchase(InAppItem.REMOVE_ADS)
        }
        assertEquals("Purchase cancelled.", ShadowToast.getTextOfLatestToast())
        assertFalse(GamePrefs().isNoAdsEnabled)
    }
}
