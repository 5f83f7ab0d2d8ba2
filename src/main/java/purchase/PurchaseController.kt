/*
 * Connects the gdx-pay PurchaseManager to the game's catalogue: initBilling registers every
 * InAppItem as an offer and installs an observer whose callbacks fill in prices, map transactions
 * back to items and apply them. New purchases and restores, whether started by the user or
 * automatically, both end in handlePurchase, which tracks analytics, unlocks the item, refreshes
 * the store dialog and shows a toast. requestPurchase and restorePurchases do nothing until the
 * manager reports itself installed.
 */
package purchase

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import app.pipes.PipesGame
import analytics.AnalyticsEvent
import app.core.Store
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.calrator.piponnectpuzzle.PuzzleConfig

class PurchaseController(val purchaseManager: PurchaseManager) {
    private val tag = PurchaseController::class.java.simpleName

    /**
     * Play Store and App Store prices get the currency code appended, e.g. localPricing "1.99"
     * with code "USD" gives "1.99 USD"; Amazon and any other store use localPricing alone.
     */
    fun formatPrice(information: Information): String {
        return when (PuzzleConfig.store) {
            Store.PLAY_STORE, Store.APP_STORE -> information.localPricing + " " + information.priceCurrencyCode
            Store.AMAZON -> information.localPricing
            else -> information.localPricing
        }
    }

    /**
     * Unknown identifiers map to INVALID rather than null, so callers always get an item, which
     * handlePurchase passes over without analytics or unlocking.
     */
    fun findItem(identifier: String): InAppItem {
        return InAppItem.values().find { it.identifier == identifier } ?: InAppItem.INVALID
    }

    fun handlePurchase(main: PipesGame, inAppItem: InAppItem, restored: Boolean) {
        if (!PuzzleConfig.isRelease) Gdx.app.log(tag, "handlePurchase ${inAppItem.identifier}")
        if (inAppItem != InAppItem.INVALID) {
            if (restored) main.trackEvent(AnalyticsEvent.PURCHASE_RESTORE, "identifier", inAppItem.identifier)
            else main.trackEvent(AnalyticsEvent.PURCHASE_SUCCESS, "identifier", inAppItem.identifier)
        }
        // Only REMOVE_ADS has an effect: it removes ads, marks the item owned before refreshItems
        // so rebuilt rows show BOUGHT, and picks the toast text by the restored flag.
        when (inAppItem) {
            InAppItem.REMOVE_ADS -> {
                main.removeAds()
                inAppItem.owned = true
                main.settingsScreen.storeDialog.refreshItems()
                main.showToast(if (restored) "Purchase restored successfully." else "Successfully purchased.")
            }
            else -> {
            }
        }
    }

    fun initBilling(main: PipesGame) {
        val productList = PurchaseManagerConfig()
        InAppItem.values().forEach {
            productList.addOffer(Offer()
                .setType(it.entitlement)
                .setIdentifier(it.identifier))
        }

        val listener = object : PurchaseObserver {

            override fun handlePurchaseCanceled() {
                main.showToast("Purchase cancelled.")
            }

            override fun handleRestoreError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_RESTORE_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("Error during restore:", error.message)
            }

            override fun handleRestore(transactions: Array<Transaction>) {
                // Each restored transaction goes through the same path as a new purchase, flagged
                // as restored; the prefs flag is set afterwards even when the array is empty.
                for (i in transactions.indices) {
                    val inAppItem = findItem(transactions[i].identifier)
                    handlePurchase(main, inAppItem, true)
                }
                main.prefs.isRestored = true
            }

            override fun handlePurchaseError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_PURCHASE_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("HandlePurchase Error", error.message)
            }

            override fun handlePurchase(transaction: Transaction) {
                val inAppItem = findItem(transaction.identifier)
                handlePurchase(main, inAppItem, false)
            }

            override fun handleInstall() {
                // Prices and availability come from the store's fetched information; an item with
                // none, or with UNAVAILABLE, is marked unavailable, and the store dialog lists
                // only available items.
                InAppItem.values().forEach {
                    val information = purchaseManager.getInformation(it.identifier)
                    if (information != null && information != Information.UNAVAILABLE) {
                        it.price = formatPrice(information)
                        it.available = true
                    } else {
                        it.available = false
                    }
                }
                // Outside iOS, a restore runs automatically after each install until one
                // completes, since handleRestore sets prefs.isRestored.
                if (Gdx.app.type != Application.ApplicationType.iOS) {
                    if (!main.prefs.isRestored) purchaseManager.purchaseRestore()
                }
            }

            override fun handleInstallError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_INSTALL_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("handleInstallError ", error.message)
            }
        }
        purchaseManager.install(listener, productList, true)
    }

    fun requestPurchase(inAppItem: InAppItem) {
        if (purchaseManager.installed()) purchaseManager.purchase(inAppItem.identifier)
    }

    fun restorePurchases() {
        if (purchaseManager.installed()) purchaseManager.purchaseRestore()
    }

}
