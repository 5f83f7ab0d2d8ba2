/*
 * Three piece shapes; the slot tap handler in PipeBoard plays a different sound for each.
 */
package app.puzzle

enum class PieceType {
    L, R, T
}
