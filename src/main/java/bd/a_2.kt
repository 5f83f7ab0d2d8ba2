package bd

import java.util.NoSuchElementException

internal class a_2<out T>(array: Array<out T>) : Iterator<T> {
    private val a: Array<out T> = array
    private var b = 0
    override fun hasNext(): Boolean = b < a.size
    override fun next(): T {
        try {
            return a[b++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed call leaves the position where it was.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
