package app.pipes

import b2.m_2
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.f_2
import com.badlogic.gdx.graphics.g2d.h_2
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.n_2
import com.badlogic.gdx.utils.Disposable
import x1.a_2
import x1.e_2

class Assets : Disposable {

    /**
     * Assigned only in finishLoading; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textureAtlas: TextureAtlas
    lateinit var skin: Skin

    val legalAtlas: TextureAtlas
    val font24: BitmapFont
    val font32: BitmapFont
    val labelStyle: Label.LabelStyle
    val assetManager: e_2
    val spriteBatch: f_2

    val pixelTexture: m_2
    private val pipeAtlasDescriptor: a_2<TextureAtlas>
    private val skinDescriptor: a_2<Skin>

    val palette1: List<Color>
    val palette2: List<Color>
    /**
     * Three palettes of six colors each.
     */
    val palettes: List<List<Color>>
    private val bgParticle1: h_2
    private val bgParticle2: h_2
    private val radioOn: m_2
    private val radioOff: m_2

    init {
        legalAtlas = TextureAtlas("legal_assets.atlas")

        font24 = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_24.fnt"))
        font24.E().f().G(m_2.b_2.Linear, m_2.b_2.Linear)

        font32 = BitmapFont(Gdx.files.internal("skin/Roboto-Medium_32.fnt"))
        font32.E().f().G(m_2.b_2.Linear, m_2.b_2.Linear)

        labelStyle = Label.LabelStyle(font24, Color.e)

        assetManager = e_2()

        spriteBatch = f_2()

        pixelTexture = m_2("pixel.png")
        pipeAtlasDescriptor = a_2("pipe.atlas", TextureAtlas::class.java)
        skinDescriptor = a_2("skin/neon-ui.json", Skin::class.java)
        // palette1 and palette2 each hold four colors, matched by position.
        palette1 = listOf(
            Color.valueOf("#394750"),
            Color.valueOf("#336A56"),
            Color.valueOf("#375274"),
            Color.valueOf("#4D385B"),
        )

        palette2 = listOf(
            Color.valueOf("#4c5961"), Color.valueOf("#477866"), Color.valueOf("#4b6381"), Color.valueOf("#5e4b6b")
        )

        palettes = listOf(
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
        bgParticle1 = h_2(m_2("bgParticle1.png"))
        bgParticle2 = h_2(m_2("bgParticle2.png"))
        // Both radio textures get the same linear filtering as the fonts.
        radioOn = m_2("radiobox_on.png").apply {
            G(m_2.b_2.Linear, m_2.b_2.Linear)
        }
        radioOff = m_2("radiobox_off.png").apply {
            G(m_2.b_2.Linear, m_2.b_2.Linear)
        }
        // The skin and pipe atlas are only queued here; they are read from assetManager in
        // finishLoading.
        loadAssets()
    }

    private fun loadAssets() {
        assetManager.T(skinDescriptor)
        assetManager.T(pipeAtlasDescriptor)
    }

    /**
     * The radio style is built from radioOn and radioOff, which exist from construction, so only
     * the skin must be loaded first.
     */
    fun finishLoading() {
        textureAtlas = assetManager.G(pipeAtlasDescriptor)
        skin = assetManager.G(skinDescriptor)
        // The skin fonts font and small are adjusted with 1.15 and 0.7, and both get linear
        // filtering like font24 and font32.
        skin.E("font", BitmapFont::class.java).C().j(1.15f)
        skin.E("font", BitmapFont::class.java).E().f()
            .G(m_2.b_2.Linear, m_2.b_2.Linear)
        skin.E("small", BitmapFont::class.java).C().j(0.7f)
        skin.E("small", BitmapFont::class.java).E().f()
            .G(m_2.b_2.Linear, m_2.b_2.Linear)

        // Checked and pressed states share the on image; only the idle state shows off.
        val style = ImageButton.ImageButtonStyle().apply {
            imageUp = n_2(h_2(radioOff))
            imageChecked = n_2(h_2(radioOn))
            imageDown = n_2(h_2(radioOn))
        }
        // Registered under the name radio in the skin.
        skin.p("radio", style)
    }

    /**
     * textureAtlas and skin are not disposed individually; they were obtained from assetManager,
     * which is disposed here.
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
        // Each particle wrapper is reached through f() for disposal, after assetManager.
        bgParticle1.f().dispose()
        bgParticle2.f().dispose()
    }
}
