package cd

/**
 * Returns the greater of two values.
 */
public inline fun a(a: Int, b: Int): Int {
    return Math.max(a, b)
}

/**
 * Returns the smaller of two values.
 */
public inline fun b(a: Int, b: Int): Int {
    return Math.min(a, b)
}

/**
 * Returns a range from this value down to the specified [to] value in the closed range with the step -1.
 */
public infix fun Int.c(to: Int): a_2 {
    // With step -1, 5 c 2 gives 5, 4, 3, 2.
    return a_2.d.a(this, to, -1)
}
