/*
 * Creates and owns the game's graphics resources. The constructor loads the legal atlas, both
 * Roboto fonts and the plain textures at once, and only queues the pipe atlas and the neon skin on
 * the AssetManager. Something else must drive that manager to completion before finishLoading
 * runs. finishLoading then takes both queued assets out of the manager, tunes the skin's fonts and
 * registers a radio-button style. dispose frees what the constructor made directly and lets the
 * manager free what it loaded.
 */
package app.pipes

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager

class Assets : Disposable {

    /**
     * Assigned only in finishLoading, so reading either of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textureAtlas: TextureAtlas
    lateinit var skin: Skin

    val legalAtlas: TextureAtlas
    val font24: BitmapFont
    val font32: BitmapFont
    val labelStyle: Label.LabelStyle
    val assetManager: AssetManager
    val spriteBatch: SpriteBatch

    val pixelTexture: Texture
    /**
     * The same descriptor objects both queue the loads in loadAssets and look the assets up again
     * in finishLoading.
     */
    private val pipeAtlasDescriptor: AssetDescriptor<TextureAtlas>
    private val skinDescriptor: AssetDescriptor<Skin>

    val backgroundColors: List<Color>
    val slotColors: List<Color>
    val pipePalettes: List<List<Color>>
    private val bgParticle1: TextureRegion
    private val bgParticle2: TextureRegion
    private val radioOn: Texture
    private val radioOff: Texture

    init {
        legalAtlas = TextureAtlas("legal_assets.atlas")

        font24 = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_24.fnt"))
        // Linear filtering keeps the glyphs smooth when text is drawn scaled.
        font24.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

        font32 = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_32.fnt"))
        font32.region.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

        // The default style for white 24-size text, built on font24, so it depends on font24
        // staying undisposed.
        labelStyle = Label.LabelStyle(font24, Color.WHITE)

        assetManager = AssetManager()

        spriteBatch = SpriteBatch()

        pixelTexture = Texture("pixel.png")
        pipeAtlasDescriptor = AssetDescriptor("pipe.atlas", TextureAtlas::class.java)
        skinDescriptor = AssetDescriptor("skin/neon-ui.json", Skin::class.java)
        // backgroundColors and slotColors each hold four colors, matched by position.
        backgroundColors = listOf(
            Color.valueOf("#394750"),
            Color.valueOf("#336A56"),
            Color.valueOf("#375274"),
            Color.valueOf("#4D385B"),
        )

        slotColors = listOf(
            Color.valueOf("#4c5961"), Color.valueOf("#477866"), Color.valueOf("#4b6381"), Color.valueOf("#5e4b6b")
        )

        // There are three palettes with six colors each, so callers index the outer list from 0 to
        // 2 and each palette from 0 to 5.
        pipePalettes = listOf(
            listOf(
                Color.valueOf("#498BDF"),
                Color.valueOf("#E65163"),
                Color.valueOf("#8CDB42"),
                Color.valueOf("#B565DE"),
                Color.valueOf("#E6B652"),
                Color.valueOf("#00C6C5"),
            ),
            listOf(
                Color.valueOf("#5BC8AC"),
                Color.valueOf("#EE66DD"),
                Color.valueOf("#E6D72A"),
                Color.valueOf("#A597C5"),
                Color.valueOf("#EA9F84"),
                Color.valueOf("#A1D06B"),
            ),
            listOf(
                Color.valueOf("#882fdc"),
                Color.valueOf("#2fdc88"),
                Color.valueOf("#dc882f"),
                Color.valueOf("#186ec4"),
                Color.valueOf("#86b25b"),
                Color.valueOf("#b25b86"),
            ),
        )
        bgParticle1 = TextureRegion(Texture("bgParticle1.png"))
        bgParticle2 = TextureRegion(Texture("bgParticle2.png"))
        // apply sets linear filtering and still returns the Texture, so radioOn and radioOff keep
        // the filtered texture.
        radioOn = Texture("radiobox_on.png").apply {
            setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        radioOff = Texture("radiobox_off.png").apply {
            setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        }
        // This runs last so that assetManager and both descriptors are already assigned when the
        // loads are queued.
        loadAssets()
    }

    private fun loadAssets() {
        // AssetManager.load only queues the work, and nothing is ready until the manager is
        // updated or told to finish loading.
        assetManager.load(skinDescriptor)
        assetManager.load(pipeAtlasDescriptor)
    }

    fun finishLoading() {
        // AssetManager.get throws if the asset has not finished loading, so the manager must be
        // fully loaded before this call.
        textureAtlas = assetManager.get(pipeAtlasDescriptor)
        skin = assetManager.get(skinDescriptor)
        // setScale changes the shared font data, so every widget that uses the skin's "font" draws
        // at 1.15 times size; it sets an absolute scale, so repeated calls do not compound.
        skin.get("font", BitmapFont::class.java).data.setScale(1.15f)
        skin.get("font", BitmapFont::class.java).region.texture
            .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        // The skin's "small" font is shrunk to 0.7 and filtered the same way.
        skin.get("small", BitmapFont::class.java).data.setScale(0.7f)
        skin.get("small", BitmapFont::class.java).region.texture
            .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)

        // The button shows the off image at rest and the on image while checked or pressed.
        val style = ImageButton.ImageButtonStyle().apply {
            imageUp = TextureRegionDrawable(TextureRegion(radioOff))
            imageChecked = TextureRegionDrawable(TextureRegion(radioOn))
            imageDown = TextureRegionDrawable(TextureRegion(radioOn))
        }
        // Registered under "radio" so widgets can look the style up by name from the skin.
        skin.add("radio", style)
    }

    /**
     * The skin and pipe atlas are not freed one by one here, because assetManager.dispose releases
     * everything the manager loaded.
     */
    override fun dispose() {
        legalAtlas.dispose()
        font24.dispose()
        font32.dispose()
        spriteBatch.dispose()
        radioOn.dispose()
        radioOff.dispose()
        pixelTexture.dispose()
        assetManager.dispose()
        // Each particle wrapper is reached through its texture for disposal, after assetManager.
        bgParticle1.texture.dispose()
        bgParticle2.texture.dispose()
    }
}
