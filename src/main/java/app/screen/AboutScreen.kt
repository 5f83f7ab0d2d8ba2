/*
 * Shows the app name and version, the developer line, three action buttons, a footer and a row of
 * link icons. All the widgets are built once in init and placed into the content table on each
 * resize. The RATE US button opens the owned RatingDialog, which can lead on to its email dialog.
 * Both dialogs hide the content table while they are open. Back closes whichever dialog is open
 * before leaving for the settings screen.
 */
package app.screen

import analytics.AnalyticsEvent
import analytics.PipeLevel
import app.dialog.RatingDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.piponnectpuzzle.PuzzleConfig
import java.util.ArrayList
import java.util.Locale

class AboutScreen(main: PipesGame, showBackButton: Boolean) : BaseScreen(main, showBackButton) {

    /**
     * This is public because both dialogs toggle its visibility while they are shown.
     */
    val content = Table()
    private val titleLabel: Label
    private val subtitleLabel: Label
    private val linkButtons = ArrayList<TextButton>()
    private val footerLabel: Label
    private val linkIcons: Table
    private val ratingDialog: RatingDialog

    init {
        val title = "${PuzzleConfig.appName} - ${PuzzleConfig.appVersion}"
        titleLabel = Label(title, main.assets.skin)

        val flavor = PuzzleConfig.flavor
        // Uppercasing with the English locale keeps the result the same on devices whose locale
        // has special case rules.
        val subtitle = "By ${flavor.developerName()} (${flavor.developerDetails()})".uppercase(Locale.ENGLISH)
        subtitleLabel = Label(subtitle, main.assets.skin, "small")

        footerLabel = Label("follow for updates", main.assets.skin)

        linkIcons = Table()

        ratingDialog = RatingDialog(main)

        // Action Links
        val texts: MutableList<String> = ArrayList()
        texts.add("VISIT WEBSITE")
        texts.add("RATE US")
        texts.add("PRIVACY POLICY")
        // The index picks the action, so the order of the texts list must match the branches of
        // the when below.
        for ((index, text) in texts.withIndex()) {
            val link = TextButton(text, main.assets.skin)
            link.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    when (index) {
                        0 -> {
                            Gdx.net.openURI(PuzzleConfig.flavor.websiteUrl())
                            main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED,
                                "website",
                                PuzzleConfig.flavor.websiteUrl())
                        }
                        1 -> {
                            // link.stage is the stage the button currently belongs to.
                            ratingDialog.show(link.stage)
                            main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED)
                        }
                        2 -> {
                            Gdx.net.openURI(PuzzleConfig.flavor.privacyUrl())
                            main.trackEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED,
                                "privacy_url", PuzzleConfig.flavor.privacyUrl())
                        }
                    }
                    super.clicked(event, x, y)
                }
            })
            linkButtons.add(link)
        }

        // Link icons
        linkIcons.defaults().pad(5f, 8f, 5f, 8f)
        // links() is called again for every index.
        for (i in 0 until PuzzleConfig.flavor.links().size) {
            val link: PipeLevel = PuzzleConfig.flavor.links()[i]

            // The atlas region is named after the lower-cased type
            val region = main.assets.legalAtlas.findRegion(link.type().name.lowercase(Locale.ENGLISH))
            val linkIcon = Image(region)
            // This shrinks the icon's scale from 1 to 0.8.
            linkIcon.scaleBy(-0.2f)
            linkIcon.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
                    main.shareOn(link)
                    super.clicked(event, x, y)
                }
            })

            linkIcons.add(linkIcon)
                    .width(44f).height(44f)
        }

        subtitleLabel.setAlignment(Align.center)
        content.defaults().pad(5f)
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // BaseScreen.resize already cleared rootTable. Here the content table is rebuilt as well,
        // so repeated resizes do not add the widgets twice.
        content.clear()
        rootTable.add(content).width(480f).height(570f)

        // A dialog that was open before the resize is shown again on the stage so it is placed for
        // the new size.
        if (ratingDialog.hasParent())
            ratingDialog.show(stage)

        if (ratingDialog.emailDialog.hasParent())
            ratingDialog.emailDialog.show(stage)

        // Add main elements to the inner content table
        content.add(titleLabel).row()
        content.add(subtitleLabel).height(30f).padBottom(20f).padTop(20f).row()

        for (btn in linkButtons)
            content.add(btn).width(320f).height(90f).row()

        content.add(footerLabel).padTop(15f).height(30f).row()
        content.add(linkIcons).width(480f).row()

        // This padding leaves room below the content.
        rootTable.padBottom(110f)
    }

    override fun onBack() {
        // If the dialog is open, close it and stop the back event from continuing
        if (ratingDialog.hasParent()) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            ratingDialog.remove()
            return
        }
        // The email dialog replaces the rating dialog, so only one of the two is expected to be
        // open.
        if (ratingDialog.emailDialog.hasParent()) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            ratingDialog.emailDialog.remove()
            return
        }

        main.setScreen(main.settingsScreen)
        main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
    }

    override fun show() {
        super.show()
        // Sound is switched on every time this screen is shown.
        main.setSoundEnabled(true)
    }

}
