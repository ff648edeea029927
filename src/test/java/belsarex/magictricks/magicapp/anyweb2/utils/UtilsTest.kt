/*
 * Checks Utils.compareIsMinorVersionThan, which must be true only when the first dotted version is
 * strictly lower than the second.
 */
package belsarex.magictricks.magicapp.anyweb2.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilsTest {

    @Test
    fun compareIsMinorVersionThan() {
        assertTrue(Utils.compareIsMinorVersionThan("1.0.0", "1.0.1"))
        // Segments compare as numbers from the left, so 1.1.0 is not lower than 1.0.9.
        assertFalse(Utils.compareIsMinorVersionThan("1.1.0", "1.0.9"))
        assertFalse(Utils.compareIsMinorVersionThan("1.0.0", "1.0.0"))
        // Missing segments count as 0.
        assertTrue(Utils.compareIsMinorVersionThan("1.0", "1.0.1"))
        assertFalse(Utils.compareIsMinorVersionThan("1.0", "1.0.0"))
        // Either side empty yields false, even though missing segments otherwise count as 0.
        assertFalse(Utils.compareIsMinorVersionThan("", "1.0.0"))
        assertFalse(Utils.compareIsMinorVersionThan("1.0.0", ""))
    }
}
