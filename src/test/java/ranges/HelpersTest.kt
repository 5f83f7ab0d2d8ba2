/*
 * Checks the small helpers imported from jvm.internal and the range functions used in this
 * package. It covers an array iterator past its end, how ranges compare, print and test
 * membership, how descending progressions step, how class references compare and how lambdas
 * print. Each test is a plain JUnit case with no shared state.
 */
package ranges

import jvm.internal.ClassReference
import jvm.internal.Lambda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpersTest {
    @Test
    fun arrayIteratorPastItsEndThrowsAndStaysAtTheEnd() {
        val iterator = jvm.internal.ArrayIterator(arrayOf("x"))
        assertEquals("x", iterator.next())
        // With one element, the second next runs past the end; it must throw and still report no
        // more elements.
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        assertFalse(iterator.hasNext())
    }

    @Test
    fun rangesCompareByBoundsAndAllEmptyOnesAreEqual() {
        // Both ranges are empty (first above last), so they are equal even though their bounds
        // differ.
        assertEquals(IntRange(5, 1), IntRange(1, 0))
        // An empty range hashes to -1, whatever its bounds.
        assertEquals(-1, IntRange(5, 1).hashCode())
        assertNotEquals(IntRange(1, 2), IntRange(1, 3))
        assertTrue(IntRange(1, 3).contains(3))
        assertFalse(IntRange(1, 3).contains(4))
        assertEquals("1..3", IntRange(1, 3).toString())
    }

    @Test
    fun downToStepsByMinusOneAndMaxMinPick() {
        assertEquals(listOf(5, 4, 3, 2), (5 downTo 2).toList())
        assertEquals(emptyList<Int>(), (2 downTo 5).toList())
        // Counting from 10 by -3 gives 10, 7, 4; the next value, 1, is below the bound 2, so it
        // stops there.
        assertEquals(listOf(10, 7, 4), IntProgression.fromClosedRange(10, 2, -3).toList())
        assertEquals(3, maxOf(2, 3))
        assertEquals(2, minOf(2, 3))
    }

    @Test
    fun classReferencesAreEqualByClassAndLambdasShowTheirType() {
        // Equality looks only at the class, not at the second argument.
        assertEquals(ClassReference(String::class.java, "a"), ClassReference(String::class.java, "b"))
        val lambda = object : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {}
        }
        assertEquals("Function0<kotlin.Unit>", lambda.toString())
    }
}
