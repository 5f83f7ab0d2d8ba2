/*
 * Store dialog that lists an ItemRow for each available InAppItem, with RESTORE and CANCEL
 * buttons; refreshItems rebuilds the rows and, when none are available, shows a placeholder label
 * with only CANCEL.
 */
package purchase

import app.dialogs.BaseDialog
import app.pipes.PipesGame
import app.pipes.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class PurchaseDialog(main: PipesGame) : BaseDialog(main, "PURCHASE STORE") {
    /**
     * Starts a restore, then cancel() clears this listener's pressed state before the base click
     * handling runs.
     */
    private class RestoreClickListener(private val main: PipesGame) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            main.purchaseController.restorePurchases()
            cancel()
            super.clicked(event, x, y)
        }
    }

    /**
     * Closes the dialog by making the settings content visible again, zeroing the dialog's alpha
     * and detaching it from the stage.
     */
    private class CancelClickListener(private val main: PipesGame,
                                      private val dialog: PurchaseDialog)
        : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.soundManager.playSound(SoundEffect.BUTTON_COMMON)
            main.settingsScreen.setContentVisible(true)
            dialog.color.a = 0f
            dialog.remove()
            super.clicked(event, x, y)
        }
    }

    private val restoreButton = TextButton("RESTORE", main.assets.skin)
    private val cancelButton = TextButton("CANCEL", main.assets.skin)

    init {
        titleTable.padTop(60f)
        titleLabel.setAlignment(Align.center)
        titleLabel.color = Color.WHITE

        contentTable.padTop(60f)
        contentTable.defaults().pad(5f, 5f, 5f, 5f)
        InAppItem.values().forEach {
            if (it.available) {
                val itemRow = ItemRow(main, it)
                contentTable.add(itemRow).width(460f).row()
            }

        }

        buttonTable.defaults().pad(5f)
        buttonTable.add(restoreButton).width(200f).height(85f).row()
        restoreButton.addListener(RestoreClickListener(main))
        buttonTable.add(cancelButton).width(200f).height(85f).row()
        cancelButton.addListener(CancelClickListener(main, this))

        padBottom(20f)

        setModal(false)
        // Starts with alpha 0, the same value CancelClickListener sets when closing.
        this.color.a = 0f
    }

    /**
     * A true result object starts a restore through the purchase controller.
     */
    override fun result(obj: Any?) {
        if (obj as Boolean) {
            main.purchaseController.restorePurchases()
        }
    }

    fun refreshItems() {
        // Clearing and re-adding rows picks up price, availability and ownership changes made by
        // the billing callbacks.
        contentTable.clear()
        InAppItem.values().forEach {
            if (it.available) {
                val itemRow = ItemRow(main, it)
                contentTable.add(itemRow).width(440f).height(85f).row()
            }

        }

        // With no available items the RESTORE button is dropped; otherwise both buttons are
        // re-added in order, since buttonTable.clear() removed them.
        if (contentTable.children.isEmpty) {
            contentTable.add(Label("NO ITEM FOUND TO BUY", main.assets.skin, "small").apply {
                setAlignment(Align.center)
                color = Color.WHITE
            }).width(440f)
            buttonTable.clear()
            buttonTable.add(cancelButton).width(200f).height(85f)
        } else {
            buttonTable.clear()
            buttonTable.add(restoreButton).width(200f).height(85f).row()
            buttonTable.add(cancelButton).width(200f).height(85f)
        }
    }
}
