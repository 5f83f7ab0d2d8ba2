/*
 * Lists the five states a tracking permission check can be in.
 */
package consent

enum class TrackingStatus {
    NOT_REQUIRED,
    AUTHORIZED,
    DENIED,
    NOT_DETERMINED,
    RESTRICTED
}
