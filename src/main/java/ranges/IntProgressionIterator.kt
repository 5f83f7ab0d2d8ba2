package ranges

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    /**
     * With a positive step the progression is non-empty when first <= last; otherwise when first
     * >= last.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * An empty progression starts at last and hasNext stays false.
     */
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Reaching last ends iteration; a further call throws NoSuchElementException.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
