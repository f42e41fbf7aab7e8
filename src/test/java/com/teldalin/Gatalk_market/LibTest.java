/*
 * Checks the Lib helpers on their own. The enc3 and enc2 encodings must round-trip and enc3 must
 * agree with GatalkServer's copy; malformed input must decode to "dec_err"; isNumber2 must accept
 * only whole numbers in long range; and isEndsWithJongSung must judge by the last syllable.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalin.lib.Lib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GatalkServer;

/** The rules the start rests on: the id encodings, number checks and the final-consonant test. */
@RunWith(RobolectricTestRunner.class)
public class LibTest {
    Lib lib = new Lib();

    @Test
    public void encodingsRoundTripAndRefuseWhatTheyCannotHaveMade() {
        // The inputs cover the empty string, Hangul, spaces, a slash and "§", and "§" never
        // appears in enc3 output.
        for (String s : new String[]{"", "kim@mail.example", "손님", "(삭제된 대화명)", "a b/c§d"}) {
            String e3 = lib.enc3(s);
            assertEquals(s, lib.dec3(e3));
            assertEquals(e3, lib.enc3(lib.dec3(e3)));
            assertFalse(e3.contains("§"));
            assertEquals(s, GatalkServer.dec3(e3));
            assertEquals(e3, GatalkServer.enc3(s));
            assertEquals(s, lib.dec2(lib.enc2(s)));
        }
        // Bad input yields the "dec_err" marker string rather than an exception.
        for (String bad : new String[]{"noemail", "a+b/c===", "abc", "$$$$"}) {
            assertEquals("dec_err", lib.dec3(bad));
        }
        for (String bad : new String[]{"abc", "zz", "ff"}) {
            assertEquals("dec_err", lib.dec2(bad));
        }
    }

    @Test
    public void isNumber2AcceptsOnlyWholeNumbersInLongRange() {
        // Long.MAX_VALUE passes while one more is rejected. Spaces, decimals, a leading plus sign
        // and null are all false.
        for (String s : new String[]{"0", "42", "-7", "9223372036854775807"}) assertTrue(s, lib.isNumber2(s));
        for (String s : new String[]{"", " 1", "1.5", "+3", "-", "12a", "9223372036854775808", null}) {
            assertFalse(s, lib.isNumber2(s));
        }
    }

    @Test
    public void isEndsWithJongSungLooksAtTheLastSyllable() {
        // True only for a Hangul last syllable that has a final consonant; Latin text and the
        // empty string are false.
        assertTrue(lib.isEndsWithJongSung("민준"));
        assertTrue(lib.isEndsWithJongSung("곰"));
        assertFalse(lib.isEndsWithJongSung("하늘이"));
        assertFalse(lib.isEndsWithJongSung("가"));
        assertFalse(lib.isEndsWithJongSung("Tom"));
        assertFalse(lib.isEndsWithJongSung(""));
    }
}
