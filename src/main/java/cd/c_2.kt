package cd

/**
 * A range of values of type [Int].
 */
public class c_2(start: Int, endInclusive: Int) : cd.a_2(start, endInclusive, 1) {

    fun e(value: Int): Boolean = a() <= value && value <= b()

    override fun equals(other: Any?): Boolean {
        if (other is c_2) {
            // All empty ranges are equal whatever their bounds, so 5..1 equals 1..0.
            return isEmpty() && other.isEmpty() ||
                    this.a() == other.a() && this.b() == other.b()
        }
        return false
    }

    override fun hashCode(): Int {
        // Empty ranges share hash -1 to stay consistent with equals.
        return if (isEmpty()) -1 else (31 * a() + b())
    }

    /**
     * A start above the end means no value is contained.
     */
    override fun isEmpty(): Boolean = a() > b()

    override fun toString(): String = "${a()}..${b()}"

    companion object a_2 {
        /** An empty range of values of type Int. */
        private val f: c_2 = c_2(1, 0)
    }
}
