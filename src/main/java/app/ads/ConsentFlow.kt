/*
 * Consent-flow choices, where requiresConsent is true for every value except DO_NOT_SHOW.
 */
package app.ads

enum class ConsentFlow {
    CHECK_CONSENT,
    SHOW_CONSENT,
    DO_NOT_SHOW,
    ;

    fun requiresConsent() = this == CHECK_CONSENT || this == SHOW_CONSENT
}
