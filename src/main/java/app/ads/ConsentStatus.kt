/*
 * Four consent outcomes, and PuzzleConfig starts its consentStatus at UNKNOWN.
 */
package app.ads

enum class ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED,
    NO_ADS
}
