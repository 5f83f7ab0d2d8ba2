package purchase

import billing.ProductType

enum class InAppItem(val displayName: String, var price: String,
                     val identifier: String, var available: Boolean,
                     val entitlement: ProductType, var owned: Boolean) {
    REMOVE_ADS("REMOVE ADS", "150",
            "com.calrator.plumber.removeads", false, ProductType.ENTITLEMENT, false),
    INVALID("INVALID", "150",
            "com.calrator", false, ProductType.ENTITLEMENT, false),

}
