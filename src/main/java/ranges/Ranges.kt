package ranges

/**
 * Returns the greater of two values.
 */
public inline fun maxOf(a: Int, b: Int): Int {
    return Math.max(a, b)
}

/**
 * Returns the smaller of two values.
 */
public inline fun minOf(a: Int, b: Int): Int {
    return Math.min(a, b)
}

/**
 * Returns a range from this value down to the specified [to] value in the closed range with the step -1.
 */
public infix fun Int.downTo(to: Int): IntProgression {
    // With step -1, 5 downTo 2 gives 5, 4, 3, 2.
    return IntProgression.fromClosedRange(this, to, -1)
}
