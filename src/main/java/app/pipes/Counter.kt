/*
 * Holds one shared mutable integer, starting at zero, with static access from Java.
 */
package app.pipes

class Counter {
    companion object {
        @JvmStatic
        var value = 0
    }
}
