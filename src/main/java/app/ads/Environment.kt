package app.ads

import com.calrator.piponnectpuzzle.PuzzleConfig

/**
 * Each constant carries a string value; LIVE_TEST maps to stage, not release.
 */
enum class Environment(val value: String) {
    TEST("debug"),
    LIVE("release"),
    LIVE_TEST("stage"),
    ;

    companion object {
        /** The current environment's value, the last part of the push topic. */
        @JvmStatic
        fun getTopicSuffix() = PuzzleConfig.environment.value
    }
}
