/*
 * Builds one horizontal store row for an InAppItem: centered name and price labels, then either a
 * BOUGHT label or a BUY button that starts a purchase through the game's purchase controller.
 */
package purchase

import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class ItemRow(main: PipesGame, inAppItem: InAppItem) : Table(main.assets.skin) {
    /**
     * Plays the button sound, then asks the purchase controller for this item; the controller
     * ignores the request unless billing is installed.
     */
    private class BuyClickListener(private val main: PipesGame, private val inAppItem: InAppItem) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            main.purchaseController.requestPurchase(inAppItem)
            super.clicked(event, x, y)
        }
    }

    init {
        val textColor = Color.WHITE
        val name = Label(inAppItem.displayName, skin, "small").apply {
            setAlignment(Align.center)
            color = textColor
        }
        val price = Label(inAppItem.price, skin, "small").apply {
            setAlignment(Align.center)
            color = textColor
        }
        add(name).width(170f).padLeft(10f).padRight(10f)
        add(price).width(132f).padLeft(10f).padRight(10f)
        // Ownership is read once, when the row is built, so a new purchase shows only after the
        // row is rebuilt, as refreshItems does.
        val actor: Actor = if (inAppItem.owned) {
            Label("BOUGHT", main.assets.skin, "small").apply {
                setAlignment(Align.center)
                color = textColor
            }
        } else {
            TextButton("BUY", main.assets.skin, "small").also {
                it.addListener(BuyClickListener(main, inAppItem))
            }
        }

        // The third cell is 110 wide for the BOUGHT label and 100 for the BUY button, both 75
        // tall.
        add(actor).width(if (inAppItem.owned) 110f else 100f).height(75f).padRight(10f).padLeft(10f)
    }
}
