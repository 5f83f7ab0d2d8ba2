/*
 * Four ad kinds, whose ordinals index PuzzleConfig.adFlags, so their order matters.
 */
package app.ads

enum class AdType {
    BANNER, INTERSTITIAL, REWARD, NATIVE
}
