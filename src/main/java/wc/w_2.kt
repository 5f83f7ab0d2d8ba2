package wc

/**
 * An iterator over a sequence of values of type Int; [a] gives the next one unboxed.
 */
abstract class w_2 : Iterator<Int> {
    final override fun next(): Int = a()

    abstract fun a(): Int
}
