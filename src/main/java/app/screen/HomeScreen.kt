/*
 * Main menu that shows the title image, a tagline and four buttons leading to mode selection,
 * settings, sharing and more games. The buttons are built once in init and laid into the root
 * table on each resize. The exit dialog is created fresh in show and raised by the back action,
 * which also hides the buttons. fadeButtons(true) makes them visible again after a half-second
 * delay.
 */
package app.screen

import app.dialogs.ExitDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import app.pipes.UiText
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.scenes.scene2d.actions.Actions

class HomeScreen(
    main: PipesGame,
    showBackButton: Boolean = false,
) : BaseScreen(main, showBackButton) {

    /**
     * Assigned only in show, so resize and onBack depend on show having run first.
     */
    private lateinit var exitDialog: ExitDialog

    private val title = Image(main.assets.legalAtlas.findRegion("game_name"))
    private val tagline = Label(localize(UiText.GAME_TAG), main.assets.skin)
    private val buttons = ArrayList<TextButton>()

    init {
        val texts = arrayOf(
            UiText.HOME_SCREEN_1ST_BUTTON,
            UiText.HOME_SCREEN_2ND_BUTTON,
            UiText.HOME_SCREEN_3RD_BUTTON,
            UiText.HOME_SCREEN_4TH_BUTTON,
        )

        for ((i, text) in texts.withIndex()) {
            val button = TextButton(localize(text), main.assets.skin)
            button.addListener(object : ClickListener(){
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // The position in texts picks the action, so reordering texts changes what
                    // each button does.
                    when(i) {
                        0 -> main.setScreen(main.modeScreen)
                        1 -> main.setScreen(main.settingsScreen)
                        2 -> main.shareGame()
                        3 -> main.showMoreGames()
                    }
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    super.clicked(event, x, y)
                }
            })
            buttons.add(button)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        rootTable.defaults().pad(0f)
        rootTable.add(title).width(480f).height(120f).row()
        rootTable.add(tagline).align(Align.right).padRight(25f).padBottom(20f).row()

        rootTable.defaults().pad(10f)
        for (button in buttons)
            rootTable.add(button).width(250f).height(90f).row()
        rootTable.padBottom(70f)

        // A dialog that is still attached is shown again on the stage after the layout is rebuilt.
        if(exitDialog.hasParent())
            exitDialog.show(stage)
    }

    override fun onBack() {
        // This guard stops a second back press from reshowing the dialog and replaying the sound.
        if (! exitDialog.hasParent()) {
            main.showBanner()
            exitDialog.show(stage)
            fadeButtons(false)
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
        }
    }

    fun fadeButtons(isVisible: Boolean) {
        // Showing is deferred by 0.5 seconds through a stage action, while hiding happens at once.
        if (isVisible)
            stage.addAction(
                Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.run {
                        for (button in buttons)
                            button.setVisible(isVisible)
                    }
                )
            )
        else
            for (button in buttons)
                button.setVisible(isVisible)
    }

    override fun show() {
        super.show()

        for (button in buttons)
            button.setVisible(true)

        main.setSoundEnabled(true)
        // A new dialog is built on each show, so no dialog state carries over from an earlier
        // visit.
        exitDialog = ExitDialog(main)
    }
}
