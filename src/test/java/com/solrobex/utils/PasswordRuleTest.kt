package com.solrobex.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The password rule that registration checks before it sends the form. */
class PasswordRuleTest {

    @Test
    fun passwordNeedsLowerUpperAndDigitWithinEightToTwenty() {
        assertTrue("Abcdefg1".validatePassword())
        assertTrue("Abcdefghij1234567890".validatePassword())
        assertFalse("Abcdef1".validatePassword())                // 7 characters
        assertFalse("Abcdefghij12345678901".validatePassword())  // 21 characters
        assertFalse("Abcdefgh".validatePassword())               // letters only
        assertFalse("ABCDEFG1".validatePassword())               // no lowercase
        assertFalse("abcdefg1".validatePassword())               // no uppercase
        assertFalse("Abcdefg_1".validatePassword())              // other characters
    }
}
