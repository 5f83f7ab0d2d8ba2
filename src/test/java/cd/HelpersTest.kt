package cd

import bd.l_2
import bd.m_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpersTest {
    @Test
    fun arrayIteratorPastItsEndThrowsAndStaysAtTheEnd() {
        val iterator = bd.a_2(arrayOf("x"))
        assertEquals("x", iterator.next())
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        assertFalse(iterator.hasNext())
    }

    @Test
    fun rangesCompareByBoundsAndAllEmptyOnesAreEqual() {
        assertEquals(c_2(5, 1), c_2(1, 0))
        assertEquals(-1, c_2(5, 1).hashCode())
        assertNotEquals(c_2(1, 2), c_2(1, 3))
        assertTrue(c_2(1, 3).e(3))
        assertFalse(c_2(1, 3).e(4))
        assertEquals("1..3", c_2(1, 3).toString())
    }

    @Test
    fun downToStepsByMinusOneAndMaxMinPick() {
        assertEquals(listOf(5, 4, 3, 2), (5 c 2).toList())
        assertEquals(emptyList<Int>(), (2 c 5).toList())
        assertEquals(listOf(10, 7, 4), a_2.d.a(10, 2, -3).toList())
        assertEquals(3, a(2, 3))
        assertEquals(2, b(2, 3))
    }

    @Test
    fun classReferencesAreEqualByClassAndLambdasShowTheirType() {
        assertEquals(m_2(String::class.java, "a"), m_2(String::class.java, "b"))
        val lambda = object : l_2<Unit>(0), () -> Unit {
            override fun invoke() {}
        }
        assertEquals("Function0<kotlin.Unit>", lambda.toString())
    }
}
