package purchase

import billing.BillingManager
import billing.ProductDefinition
import billing.ProductInfo
import billing.ProductList
import billing.PurchaseListener
import billing.Transaction
import app.pipes.PipesGame
import store.AnalyticsEvent
import store.Store
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.calrator.piponnectpuzzle.PuzzleConfig

class PurchaseController(val purchaseManager: BillingManager) {
    private val tag = PurchaseController::class.java.simpleName

    fun formatPrice(information: ProductInfo): String {
        return when (PuzzleConfig.store) {
            Store.PLAY_STORE, Store.APP_STORE -> information.localPricing + " " + information.currency
            Store.AMAZON -> information.localPricing
            else -> information.localPricing
        }
    }

    fun findItem(identifier: String): InAppItem {
        return InAppItem.values().find { it.identifier == identifier } ?: InAppItem.INVALID
    }

    fun handlePurchase(main: PipesGame, inAppItem: InAppItem, restored: Boolean) {
        if (!PuzzleConfig.isRelease) Gdx.app.log(tag, "handlePurchase ${inAppItem.identifier}")
        if (inAppItem != InAppItem.INVALID) {
            if (restored) main.trackEvent(AnalyticsEvent.PURCHASE_RESTORE, "identifier", inAppItem.identifier)
            else main.trackEvent(AnalyticsEvent.PURCHASE_SUCCESS, "identifier", inAppItem.identifier)
        }
        when (inAppItem) {
            InAppItem.REMOVE_ADS -> {
                main.onPause()
                inAppItem.owned = true
                main.settingsScreen.removeAdsRow.refresh()
                main.showToast(if (restored) "Purchase restored successfully." else "Successfully purchased.")
            }
            else -> {
            }
        }
    }

    fun initBilling(main: PipesGame) {
        val productList = ProductList()
        InAppItem.values().forEach {
            productList.add(ProductDefinition()
                .withType(it.entitlement)
                .withIdentifier(it.identifier))
        }

        val listener = object : PurchaseListener {

            override fun onCancelled() {
                main.showToast("Purchase cancelled.")
            }

            override fun onRestoreError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_RESTORE_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("Error during restore:", error.message)
            }

            override fun onTransactions(transactions: Array<Transaction>) {
                for (i in transactions.indices) {
                    val inAppItem = findItem(transactions[i].identifier)
                    handlePurchase(main, inAppItem, true)
                }
            }

            override fun onPurchaseError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_PURCHASE_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("HandlePurchase Error", error.message)
            }

            override fun onPurchaseSuccess(transaction: Transaction) {
                val inAppItem = findItem(transaction.identifier)
                handlePurchase(main, inAppItem, false)
            }

            override fun onSetupFinished() {
                InAppItem.values().forEach {
                    val information = purchaseManager.getProductInfo(it.identifier)
                    if (information != null && information != ProductInfo.EMPTY) {
                        it.price = formatPrice(information)
                        it.available = true
                    } else {
                        it.available = false
                    }
                }
                if (Gdx.app.type != Application.ApplicationType.iOS) {
                    if (!main.prefs.isRestored) purchaseManager.restore()
                }
            }

            override fun onInstallError(error: Throwable) {
                main.reportException(error)
                main.trackEvent(AnalyticsEvent.IAP_INSTALL_ERROR, "reason", error.message ?: "null")
                if (!PuzzleConfig.isRelease) Gdx.app.log("handleInstallError ", error.message)
            }
        }
        purchaseManager.initialize(listener, productList, true)
    }

    fun requestPurchase(inAppItem: InAppItem) {
        if (purchaseManager.isReady) purchaseManager.purchase(inAppItem.identifier)
    }

    fun restorePurchases() {
        if (purchaseManager.isReady) purchaseManager.restore()
    }

}
