package analytics

/**
 * Events sent through PipesGame.trackEvent; the name goes out as the event id.
 */
enum class AnalyticsEvent {
    LEVEL_START,
    LEVEL_END,
    ABOUT_SCREEN_WEBSITE_CLICKED,
    ABOUT_SCREEN_RATE_CLICKED,
    ABOUT_SCREEN_PRIVACY_CLICKED,
    PURCHASE_RESTORE,
    PURCHASE_SUCCESS,
    IAP_RESTORE_ERROR,
    IAP_PURCHASE_ERROR,
    IAP_INSTALL_ERROR,
    AGE_CONTINUE,
    PRIVACY_POLICY_REVIEWED,
    CONSENT_FORM_RESPONSE,
}
