/*
 * Holds the Flurry API key that the tracker passes to Flurry when it starts.
 */
package analytics

enum class AnalyticsProvider(val apiKey: String) {
    FLURRY("YOUR_FLURRY_API_KEY")
}
