package cd

import wc.w_2
import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `Int`.
 * @property a the number by which the value is incremented on each step.
 */
class b_2(first: Int, last: Int, private val a: Int) : w_2() {
    private val b = last
    /**
     * With a positive step the progression is non-empty when first <= last; otherwise when first
     * >= last.
     */
    private var c: Boolean = if (a > 0) first <= last else first >= last
    /**
     * An empty progression starts at last and hasNext stays false.
     */
    private var d = if (c) first else b

    override fun hasNext(): Boolean = c

    override fun a(): Int {
        val value = d
        // Reaching last ends iteration; a further call throws NoSuchElementException.
        if (value == b) {
            if (!c) throw NoSuchElementException()
            c = false
        } else {
            d += a
        }
        return value
    }
}
