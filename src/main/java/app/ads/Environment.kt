package app.ads

/**
 * Each constant carries a string value; LIVE_TEST maps to stage, not release.
 */
enum class Environment(val value: String) {
    TEST("debug"),
    LIVE("release"),
    LIVE_TEST("stage"),
}
