/*
 * Holds the three outcomes of a star rating: no choice yet, positive or negative.
 */
package app.dialog

enum class RatingResult {

    NONE,
    POSITIVE,
    NEGATIVE

}
