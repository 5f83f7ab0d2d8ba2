package app.core

import analytics.PipeLevel

/**
 * What differs between the app's flavours: the package name (which names the prefs file), the
 * developer, the addresses and the links that the about screen shows.
 */
enum class AppInfo(val packageName: String, val policyUrl: String) {
    FEW_ARGS("calrator", "https://example.com/privacy");

    fun feedbackAddress() = "feedback@example.com"
    fun developerName() = "Example Studio"
    fun developerDetails() = "example.com"
    fun websiteUrl() = "https://example.com"
    fun privacyUrl() = policyUrl

    fun links() = listOf(
        PipeLevel(PipeLevel.Kind.FACEBOOK, "https://example.com/facebook"),
        PipeLevel(PipeLevel.Kind.INSTAGRAM, "https://example.com/instagram"),
        PipeLevel(PipeLevel.Kind.YOUTUBE, "https://example.com/youtube"),
    )
}
