/*
 * Walks an array from front to back; calling next past the end raises NoSuchElementException.
 */
package jvm.internal

import java.util.NoSuchElementException

internal class ArrayIterator<out T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0
    override fun hasNext(): Boolean = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // This undoes the post-increment, so index stays at array.size after a failed call.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
