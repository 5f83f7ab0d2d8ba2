package app.review

import android.app.Activity
import app.billing.BillingManager
import app.billing.ProductInfo
import app.billing.ProductList
import app.billing.PurchaseListener

/**
 * No-op BillingManager: every call does nothing, isSupported is false and requestReviewInfo always
 * returns ProductInfo.UNAVAILABLE.
 */
class NullRatingManager(activity: Activity) : BillingManager {

    override fun launchReviewFlow(listener: PurchaseListener?, productId: ProductList?, forceRefresh: Boolean) {
        // do nothing
    }

    override fun requestReviewInfo(product: String?): ProductInfo {
        return ProductInfo.UNAVAILABLE
    }

    override fun cancelRequest(product: String?) {
        // do nothing
    }

    override fun reset() {
        // do nothing
    }

    override fun isSupported(): Boolean {
        return false
    }
}
