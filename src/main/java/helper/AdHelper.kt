package helper

import app.ads.AdType
import app.pipes.PipesGame
import com.calrator.piponnectpuzzle.PuzzleConfig

class AdHelper(private val game: PipesGame) {
    /**
     * Runs once the screens are made: the banner shows when banners are enabled.
     */
    fun initialize() {
        if (PuzzleConfig.isAdEnabled(AdType.BANNER)) game.showBanner()
    }
}
