package app.review

import android.app.Activity
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver

/**
 * No-op PurchaseManager: every call does nothing, installed is false and getInformation always
 * returns Information.UNAVAILABLE.
 */
class NullRatingManager(activity: Activity) : PurchaseManager {

    override fun install(listener: PurchaseObserver?, productId: PurchaseManagerConfig?, forceRefresh: Boolean) {
        // do nothing
    }

    override fun getInformation(product: String?): Information {
        return Information.UNAVAILABLE
    }

    override fun purchase(product: String?) {
        // do nothing
    }

    override fun purchaseRestore() {
        // do nothing
    }

    override fun installed(): Boolean {
        return false
    }

    override fun storeName() = "none"

    override fun dispose() {
        // do nothing
    }
}
