package ranges

/**
 * A progression of Int values from start towards endInclusive by step. [last] is the last value
 * that the step reaches: 1, 10, 3 gives 1, 4, 7, 10 and 10, 2, -3 gives 10, 7, 4.
 */
open class IntProgression(start: Int, endInclusive: Int, private val step: Int) : Iterable<Int> {
    val first = start
    val last = when {
        step > 0 && start < endInclusive -> endInclusive - Math.floorMod(endInclusive - start, step)
        step < 0 && start > endInclusive -> endInclusive + Math.floorMod(start - endInclusive, -step)
        else -> endInclusive
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)

    companion object {
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression = IntProgression(rangeStart, rangeEnd, step)
    }
}
