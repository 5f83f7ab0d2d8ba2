package ranges

/**
 * A range of values of type [Int].
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    fun contains(value: Int): Boolean = first <= value && value <= last

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // All empty ranges are equal whatever their bounds, so 5..1 equals 1..0.
            return isEmpty() && other.isEmpty() ||
                    this.first == other.first && this.last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        // Empty ranges share hash -1 to stay consistent with equals.
        return if (isEmpty()) -1 else (31 * first + last)
    }

    /**
     * A start above the end means no value is contained.
     */
    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        private val EMPTY: IntRange = IntRange(1, 0)
    }
}
