/*
 * Checks GoldRepository.cleanNumber without Robolectric: grouping commas and outer spaces are
 * dropped, and empty or non-numeric text throws NumberFormatException instead of yielding a
 * number.
 */
package com.jalroza.goldanalyzer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RulesTest {
    @Test
    fun cleanNumberDropsGroupingAndRejectsBlankOrBadText() {
        assertEquals(1234500.0, GoldRepository.cleanNumber("1,234,500"), 0.0)
        assertEquals(2650.35, GoldRepository.cleanNumber(" 2,650.35 "), 0.0)
        assertThrows(NumberFormatException::class.java) { GoldRepository.cleanNumber("") }
        assertThrows(NumberFormatException::class.java) { GoldRepository.cleanNumber("N/A") }
    }
}
