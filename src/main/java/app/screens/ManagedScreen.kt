/*
 * A screen contract with one method, update, that takes and returns nothing.
 */
package app.screens

interface ManagedScreen {
    fun update()
}
