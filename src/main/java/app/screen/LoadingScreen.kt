/*
 * First screen, which draws a progress bar fed by the asset manager together with the app version.
 * While ad consent is undetermined it shows the consent dialog and holds loading back. Once
 * loading completes it loads sounds, initialises the other screens and vibrates.
 */
package app.screen

import app.pipes.PipesGame
import app.puzzle.ProgressBar
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.calrator.piponnectpuzzle.PuzzleConfig
import consent.AdConsentDialog

class LoadingScreen(
    main: PipesGame,
    showBackButton: Boolean = false,
) : BaseScreen(main, showBackButton) {

    private val progressBar = ProgressBar(main.assets.pixelTexture)
    private val infoLabel = Label(PuzzleConfig.appVersion, main.assets.labelStyle)
    private val adConsentDialog = AdConsentDialog(main)

    override fun onBack() { }

    override fun render(delta: Float) {
        super.render(delta)

        // Progress is drawn every frame, even while loading is held back.
        progressBar.updateProgress(main.assets.assetManager.progress)

        when {
            // This branch comes before update is called, so no assets are loaded until consent is
            // settled.
            PuzzleConfig.isConsentUndetermined() -> Unit

            // AssetManager.update loads a step and returns true only when nothing is left in its
            // queue.
            main.assets.assetManager.update() -> {
                main.assets.finishLoading()

                main.soundManager.loadSounds()

                main.initScreens()

                // While the age gate is off, a fixed 18 is used instead of the stored age.
                val vibDuration = if(PuzzleConfig.ageGateEnabled)
                                        main.prefs.age
                                    else 18
                main.vibrate(vibDuration)
            }
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        rootTable.padTop(320f)

        rootTable.add(progressBar).width(360f).height(6f).row()
        rootTable.add(infoLabel)

        if(adConsentDialog.hasParent())
            adConsentDialog.show(stage)
    }

    override fun show() {
        super.show()
        rootTable.defaults().pad(8f)
        infoLabel.setColor(Color.WHITE)

        if(PuzzleConfig.isConsentUndetermined())
            adConsentDialog.show(stage)
        else {
            // With consent already settled, ads are switched off through setAdsEnabled(false).
            main.setAdsEnabled(false)
        }
    }
}
