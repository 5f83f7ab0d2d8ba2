/*
 * Process-wide mutable settings kept in a companion object: app identity, build environment,
 * consent state and per-ad switches. At startup init sends the game's startup properties and then
 * copies the game's tracking status into adRequirement. removeAdsIfPurchased sets the user id and
 * switches off every ad type except REWARD when the no-ads preference is on. The ad checks read
 * adFlags by AdType ordinal, so that array must stay the same length as AdType.
 */
package com.calrator.piponnectpuzzle

import app.ads.AdType
import app.ads.ConsentFlow
import app.ads.ConsentStatus
import app.ads.Environment
import consent.TrackingStatus
import app.core.AppInfo
import app.core.Stage
import app.core.Store
import app.pipes.PipesGame
import purchase.InAppItem

class PuzzleConfig {
    companion object {
        val flavor: AppInfo = AppInfo.FEW_ARGS
        var store: Store = Store.PLAY_STORE

        var premiumUnlocked: Boolean = false
        var appName: String = "Piponnect"
        var appVersion: String = "1.0"
        var defaultLanguage: String = "en"
        var defaultCountry: String = "US"
        /**
         * This is evaluated once, giving "en_US"; later changes to defaultLanguage or
         * defaultCountry do not update it.
         */
        var defaultLocale: String = defaultLanguage + "_" + defaultCountry

        var buildVersion: String = "1.0"

        /**
         * This value drives isLive, isRelease, isLoggingDisabled and Environment.getTopicSuffix.
         */
        var environment: Environment = Environment.TEST
        var stage: Stage = Stage.TEST

        var consentStatus: ConsentStatus = ConsentStatus.UNKNOWN
        var consentFlow = ConsentFlow.CHECK_CONSENT

        var consentButtonEnabled = false

        // Indexed by AdType ordinal
        val adFlags: Array<Boolean> = arrayOf(true, true, false, false)

        var ageGateEnabled: Boolean = false
        var consentScreenEnabled: Boolean = false
        var adRequirement: TrackingStatus = TrackingStatus.NOT_REQUIRED
        var billingEnabled: Boolean = false

        /**
         * Only clears a flag, and nothing here sets a flag back to true, so a disabled ad type
         * stays off for the rest of the process.
         */
        fun disableAd(adType: AdType) {
            adFlags[adType.ordinal] = false
        }

        fun init(main: PipesGame) {
            main.sendStartupProperties()
            loadConsentRequirement(main)
        }

        fun removeAdsIfPurchased(main: PipesGame) {
            // The user id is set on every call, before the purchase check.
            main.setUserId()
            // REWARD is left out of the list, so rewarded ads keep their current flag after a
            // no-ads purchase.
            if (main.prefs.isNoAdsEnabled) {
                listOf(AdType.BANNER, AdType.INTERSTITIAL, AdType.NATIVE).forEach {
                    disableAd(it)
                }
                InAppItem.REMOVE_ADS.owned = true
            }
        }

        /**
         * These read adRequirement, which only reflects the game once loadConsentRequirement has
         * run.
         */
        fun isConsentDenied() = adRequirement == TrackingStatus.DENIED
        fun isConsentUndetermined() = adRequirement == TrackingStatus.NOT_DETERMINED
        /**
         * For example, REWARD has ordinal 2, which reads false from the initial flags.
         */
        fun isAdEnabled(adType: AdType) = adFlags[adType.ordinal]

        fun isLive() = environment == Environment.LIVE
        fun isProd() = stage == Stage.PROD
        fun isLiveTest() = environment == Environment.LIVE_TEST

        /**
         * This mirrors isLive only, so LIVE_TEST is not treated as a release and logging stays
         * enabled there.
         */
        val isRelease get() = isLive()

        @JvmStatic
        fun isLoggingDisabled() = isRelease

        /**
         * Copies a snapshot, so later changes to main.trackingStatus are not seen until this
         * method is called again.
         */
        fun loadConsentRequirement(main: PipesGame) {
            adRequirement = main.trackingStatus
        }

    }
}
