/*
 * Catalogue of in-app products pairing store identifiers with display text, plus price,
 * availability and ownership fields that billing callbacks overwrite at runtime.
 */
package purchase

import com.badlogic.gdx.pay.OfferType

enum class InAppItem(val displayName: String, var price: String,
                     val identifier: String, var available: Boolean,
                     val entitlement: OfferType, var owned: Boolean) {
    REMOVE_ADS("REMOVE ADS", "150",
            "com.calrator.plumber.removeads", false, OfferType.ENTITLEMENT, false),
    INVALID("INVALID", "150",
            "com.calrator", false, OfferType.ENTITLEMENT, false),

}
