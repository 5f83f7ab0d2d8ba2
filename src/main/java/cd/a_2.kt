package cd

/**
 * A progression of Int values from start towards endInclusive by step. [b], the last value, is
 * the last one that the step reaches: 1, 10, 3 gives 1, 4, 7, 10 and 10, 2, -3 gives 10, 7, 4.
 */
open class a_2(start: Int, endInclusive: Int, private val step: Int) : Iterable<Int> {
    private val first = start
    private val last = when {
        step > 0 && start < endInclusive -> endInclusive - Math.floorMod(endInclusive - start, step)
        step < 0 && start > endInclusive -> endInclusive + Math.floorMod(start - endInclusive, -step)
        else -> endInclusive
    }

    fun a(): Int = first

    fun b(): Int = last

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = b_2(first, last, step)

    companion object d {
        fun a(rangeStart: Int, rangeEnd: Int, step: Int): a_2 = a_2(rangeStart, rangeEnd, step)
    }
}
