/*
 * Shows an age gate where the player drags a slider off its lowest value to enable a continue
 * button; continuing saves the age to prefs, reports it to analytics and calls switchScreen once.
 * show builds the stage, labels, both buttons and the slider, and makes the stage the input
 * processor. resize reads those lateinit fields, so it must run after show; it then lays them out
 * into rootTable. The slider's change listener keeps the age label and the continue button's
 * disabled state in step with the value. A review button opens the flavor's policy URL.
 */
package screens

import analytics.AnalyticsEvent
import app.pipes.PipesGame
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.viewport.ExtendViewport
import com.calrator.piponnectpuzzle.PuzzleConfig
import java.util.Locale

class AgeVerifyScreen(
    val main: PipesGame,
    val switchScreen: () -> Unit
) : ScreenAdapter() {

    /**
     * Top of the slider range; at this value the age label shows a "+", so 60 reads "60+" but is
     * still stored as 60.
     */
    private val sliderMax = 60f

    private lateinit var stage: Stage
    private lateinit var rootTable: Table
    private lateinit var topLabel: Label
    private lateinit var ageLabel: Label
    private lateinit var slider: Slider
    private lateinit var bottomLabel: Label
    private val buttonTable = Table()

    private val accentColor = Color.valueOf("#007e80")
    private val greyColor = Color.valueOf("#757575")

    private val policyUrl = PuzzleConfig.flavor.policyUrl

    // Lowest slider value; the continue button stays disabled while the slider rests on it
    private val ageStart = if (Gdx.app.type == Application.ApplicationType.iOS) 3f else 2f

    /**
     * Background tint is chosen by indexing the asset palette with the saved ambience setting.
     */
    private val backgroundColor: Color = main.assets.backgroundColors[main.prefs.ambience]
    private val blackColor = Color.BLACK

    /**
     * Becomes true after the first accepted continue, so further clicks neither store the age nor
     * switch screens again.
     */
    var ageConfirmed = false

    /**
     * Rebuilds the whole layout on every resize; clearing first stops rows from piling up. The
     * fixed widths fit the 480-wide virtual viewport created in show.
     */
    override fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)

        rootTable.clear()
        rootTable.add(topLabel)
            .width(470f).row()
        rootTable.add(ageLabel)
            .width(70f).height(65f).padTop(20f)
            .row()
        rootTable.add(slider)
            .width(460f).height(50f).padTop(10f).row()
        rootTable.add(bottomLabel)
            .width(470f).padTop(30f).row()
        rootTable.add(buttonTable)
            .width(470f).height(75f).padTop(50f).row()
        rootTable.padBottom(70f)
    }

    override fun show() {
        // The ExtendViewport keeps at least 480x800 world units visible and extends one axis to
        // fill the window; the stage draws with the game's shared sprite batch.
        stage = Stage(ExtendViewport(480f, 800f), main.assets.spriteBatch)

        val blackLabelStyle = Label.LabelStyle(main.assets.font24, blackColor)

        topLabel = Label("Please verify your age to launch the game.".uppercase(Locale.ENGLISH), blackLabelStyle)
        topLabel.setWrap(true)
        topLabel.setAlignment(Align.center)

        // Shows ageStart at first, for example "3" on iOS, which matches the slider because a new
        // Slider starts at its minimum.
        ageLabel = Label(ageStart.toInt().toString(), Label.LabelStyle(main.assets.font24, Color.WHITE)).apply {
            setAlignment(Align.center)
            style.background = NinePatchDrawable(main.assets.legalAtlas.createPatch("square").apply { color = accentColor })
        }

        bottomLabel = Label("I have read and accept the user agreement and Example Studio's privacy and cookie policy.".uppercase(Locale.ENGLISH), blackLabelStyle)
        bottomLabel.setWrap(true)
        bottomLabel.setAlignment(Align.center)

        // Three looks for one button patch: tinted accent when up, untinted when pressed, and grey
        // at 20% alpha when disabled.
        val up = NinePatchDrawable(main.assets.legalAtlas.createPatch("button").apply { color = accentColor })
        val down = NinePatchDrawable(main.assets.legalAtlas.createPatch("button"))
        val disabled = NinePatchDrawable(main.assets.legalAtlas.createPatch("button").apply {
            color = Color(greyColor).apply { a = 0.2f }
        })

        val buttonStyle = TextButton.TextButtonStyle(up, down, null, main.assets.font24).apply {
            this.disabled = disabled
            downFontColor = blackColor
            fontColor = Color.WHITE
            disabledFontColor = greyColor
        }

        val continueButton = TextButton("CONTINUE", buttonStyle)
            .apply {
                // Stays disabled until the change listener below sees the slider leave ageStart.
                isDisabled = true
                color = Color.WHITE
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // Checks the slider value itself rather than relying only on the button's
                        // disabled state.
                        if (slider.value != ageStart && !ageConfirmed) {
                            // The slider's step is 1, so toInt drops no fraction here.
                            main.prefs.age = slider.value.toInt()
                            main.trackEvent(
                                AnalyticsEvent.AGE_CONTINUE,
                                "Age", main.prefs.age.toString()
                            )
                            switchScreen()
                            ageConfirmed = true
                        }
                        super.clicked(event, x, y)
                    }
                })
            }

        val reviewButton = TextButton("REVIEW", buttonStyle)
            .apply {
                addListener(object : ClickListener() {
                    // Each click logs the policy URL and the screen name, then hands the URL to
                    // the platform to open.
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.trackEvent(
                            AnalyticsEvent.PRIVACY_POLICY_REVIEWED,
                            "Policy_URL", policyUrl,
                            "Screen", "COPPAScreen"
                        )
                        Gdx.net.openURI(policyUrl)

                        super.clicked(event, x, y)
                    }
                })
            }

        buttonTable.clear()
        // Cell defaults apply only to cells added afterwards, so they are set before the two
        // buttons are added.
        buttonTable.defaults().padLeft(25f).padRight(25f)

        buttonTable.add(reviewButton)
            .width(180f).height(75f)

        buttonTable.add(continueButton)
            .width(180f).height(75f)


        // Create a SliderStyle
        val sliderStyle = Slider.SliderStyle().apply {
            background = NinePatchDrawable(main.assets.legalAtlas.createPatch("bar").apply { color = accentColor }).apply {
                // Zero minimum sizes keep the bar patch from enlarging the slider's preferred
                // size, so its drawn size comes from the knob and the table cell.
                minWidth = 0f
                minHeight = 0f
            }
            knob = TextureRegionDrawable(main.assets.legalAtlas.findRegion("knob"))
        }

        // Create the slider
        slider = Slider(
            ageStart, // min value
            sliderMax, // max value
            1f, // step size
            false, // vertical
            sliderStyle
        ).apply {
            // For example, dragging to 25 shows "25" and enables continue; dragging back to
            // ageStart disables it again.
            addListener(object : ChangeListener() {
                override fun changed(event: ChangeEvent, actor: Actor) {
                    val value = slider.value
                    ageLabel.setText(if (value == sliderMax) "${value.toInt()}+" else "${value.toInt()}")
                    continueButton.isDisabled = value == ageStart
                }
            })
        }

        rootTable = Table()
        rootTable.setFillParent(true)
        // A tinted one-pixel texture, stretched over the full-screen table, serves as a solid
        // background.
        rootTable.background = SpriteDrawable(Sprite(main.assets.pixelTexture).apply { color = backgroundColor })
        stage.addActor(rootTable)

        // The buttons and slider get touches only once the stage is the input processor.
        Gdx.input.inputProcessor = stage
    }

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        // Actions run before drawing, so changes made this frame show at once.
        stage.act()
        stage.draw()
    }
}
