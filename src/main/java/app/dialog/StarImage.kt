/*
 * An image of one star that keeps its position in the row and scales around its centre.
 */
package app.dialog

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class StarImage(textureRegion: TextureRegion, val index: Int) : Image(textureRegion) {
    init {
        this.setOrigin(Align.center)
    }
}
