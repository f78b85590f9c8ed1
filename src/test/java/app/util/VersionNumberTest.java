/*
 * Checks VersionNumber.compareUpTo. It compares dotted version parts in order up to and including
 * the part index given by the specifier, and returns -1, 0 or 1 on the first difference. Missing
 * patch or build parts count as -1, a null argument ranks lower, a fifth part is never compared,
 * and a non-numeric part throws NumberFormatException.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionNumberTest {

    private static int cmp(String a, String b, int specifier) {
        return new VersionNumber(a).compareUpTo(new VersionNumber(b), specifier);
    }

    @Test
    public void comparesPartByPartUpToSpecifier() {
        assertEquals(1, cmp("2.0", "1.9.9.9", 3));
        assertEquals(-1, cmp("1.2.3.4", "1.2.3.5", 3));
        assertEquals(1, cmp("1.3.0", "1.2.9", 3));
        // With specifier 2 the third part is still compared: 3 < 4 gives -1. Specifier 1 on the
        // next line stops before it.
        assertEquals(-1, cmp("1.2.3", "1.2.4", 2));
        assertEquals(0, cmp("1.2.3", "1.2.4", 1));   // patch beyond the specifier
        assertEquals(0, cmp("1.2.3.4", "1.2.3.5", 2));
        assertEquals(0, cmp("2.0", "1.0", -1));      // negative specifier compares nothing
        // A specifier past the last part still compares the fourth part: 4 < 5.
        assertEquals(-1, cmp("1.2.3.4", "1.2.3.5", 9));
        assertEquals(1, new VersionNumber("1.0").compareUpTo(null, 3));
    }

    @Test
    public void missingPartsAndOddInput() {
        assertEquals(-1, cmp("1.2", "1.2.0", 3));    // missing patch is -1
        assertEquals(-1, cmp("1.2.0", "1.2.0.0", 3)); // missing build is -1
        assertEquals(0, cmp("1.2.3.4.9", "1.2.3.4", 3));
        // An empty string compares equal to "0.0" through the build part.
        assertEquals(0, cmp("", "0.0", 3));
        VersionNumber v = new VersionNumber("3.4.5.6");
        v.parseVersion("");                           // empty keeps the values
        assertEquals(0, v.compareUpTo(new VersionNumber("3.4.5.6"), 3));
        v.parseVersion("7");                          // a new parse resets missing parts
        assertEquals(0, v.compareUpTo(new VersionNumber("7.0"), 3));
        assertThrows(NumberFormatException.class, () -> new VersionNumber("1.x"));
    }
}
