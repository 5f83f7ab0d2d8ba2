/*
 * Roles a piece can play: START pieces feed colour into the fill, END pieces are the targets it
 * counts, and MID pieces are the pipes it passes through.
 */
package app.puzzle

enum class PieceRole {
    START, END, MID
}
