/*
 * Five difficulty levels, each with a lowercase text label returned by getLabel.
 */
package app.puzzle

enum class Difficulty(private val label: String) {
    EASY("easy"),
    MEDIUM("medium"),
    ADVANCED("advanced"),
    HARD("hard"),
    EXPERT("expert");

    fun getLabel() = label
}
