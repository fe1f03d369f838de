/*
 * Checks the two input validators in Constants against accepted and rejected samples. Each sample
 * is the assertion message, so a failure names the string.
 */
package gxs.com.cn.shop.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gxs.com.cn.shop.ShopTestBase;

import org.junit.Test;

/** Extends ShopTestBase so that Constants' URLs, fixed on first load, take the test server's port. */
public class ConstantsTest extends ShopTestBase {
    @Test
    public void mobileNumberIsElevenDigitsFromOne() {
        for (String ok : new String[]{"13800138000", "19912345678"}) {
            assertTrue(ok, Constants.isMobileNum(ok));
        }
        // Rejected are the empty string, 10 and 12 digits, and numbers starting with 2 or 0.
        for (String bad : new String[]{"", "1380013800", "138001380001", "23800138000", "03800138000"}) {
            assertFalse(bad, Constants.isMobileNum(bad));
        }
    }

    @Test
    public void passwordIsSixToTwentyLettersDigitsDotOrAt() {
        // The third sample is exactly 20 characters, so the upper bound is inclusive.
        for (String ok : new String[]{"abc123", "ab.cd@1", "ABCDEFGHIJ1234567890"}) {
            assertTrue(ok, Constants.checkStr(ok));
        }
        // Rejected are fewer than 6 or more than 20 characters, a space, '#' and Chinese
        // characters.
        for (String bad : new String[]{"", "abc12", "ABCDEFGHIJ1234567890x", "abc 123", "abc#123", "密码abc123"}) {
            assertFalse(bad, Constants.checkStr(bad));
        }
    }
}
