/*
 * Process-wide level index and difficulty, written by the menu screens and read by the screens
 * that follow.
 */
package app.screen

import app.puzzle.Difficulty

object GameSettings {
    var level = 1
    var difficulty = Difficulty.EASY
}
