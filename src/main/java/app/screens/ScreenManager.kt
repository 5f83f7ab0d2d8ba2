/*
 * Keeps a list of managed screens and calls update on each one in list order.
 */
package app.screens

import app.pipes.PipesGame

class ScreenManager(private val main: PipesGame) {

    private val screens = mutableListOf<ManagedScreen>()

    fun update() {
        for (screen in screens) {
            screen.update()
        }
    }

}
