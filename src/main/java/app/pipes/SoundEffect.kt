/*
 * Names each sound's base file; SoundManager indexes the loaded sounds by this declaration order.
 */
package app.pipes

/**
 * General sound names
 */
enum class SoundEffect(val soundName: String) {
    BUTTON_COMMON("click"),
    LEVEL_FINISHED("level_completed"),
    PIECES_1("piece_rotate_a"),
    PIECES_2("piece_rotate_b"),
    PIECES_3("piece_rotate_c"),
    PIPE_CONNECTED("pipes_connected")
}
