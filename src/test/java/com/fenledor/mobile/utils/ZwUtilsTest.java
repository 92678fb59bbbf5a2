/*
 * Table-driven checks of the ZwUtils validators for phone numbers, passwords and ID numbers. Each
 * array holds inputs that share one expected result. Each input is also passed as the assertion
 * message, so a failing case names itself. Every validator must reject both the empty string and
 * null.
 */
package com.fenledor.mobile.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 输入校验：手机号、密码、身份证号（登录、注册、绑定手机、实名认证都用它们拦住错误输入）。
 */
public class ZwUtilsTest {

    @Test
    public void isMobileAcceptsOnly11DigitNumbersStarting13To19() {
        for (String good : new String[]{"13800138000", "15912345678", "19912345678"}) {
            assertTrue(good, ZwUtils.isMobile(good));
        }
        // These fail on the second digit, the length (10 or 12 digits), a country prefix, a letter
        // or spaces, one rule at a time.
        for (String bad : new String[]{"12800138000", "10800138000", "23800138000", "1380013800",
                "138001380001", "+8613800138000", "1380013800a", "138 0013 800", "", null}) {
            assertFalse(bad, ZwUtils.isMobile(bad));
        }
    }

    @Test
    public void isPasswordAcceptsOnlyLettersAndDigits() {
        for (String good : new String[]{"abc123", "ABCdef", "123456", "Zz9"}) {
            assertTrue(good, ZwUtils.isPassword(good));
        }
        // An underscore, a space, non-Latin characters or punctuation is each enough to reject, so
        // only letters and digits pass.
        for (String bad : new String[]{"abc_123", "abc 123", "密码123", "abc123!", "", null}) {
            assertFalse(bad, ZwUtils.isPassword(bad));
        }
    }

    @Test
    public void isIdNOChecksLengthCheckDigitAndBirthDate() {
        // 校验码正确、日期真实（含 X 结尾与闰年 2 月 29 日）
        for (String good : new String[]{"110101199003074477", "11010519491231002X", "440304198002291236"}) {
            // The Context argument is null here, so isIdNO must decide these inputs without one.
            assertTrue(good, ZwUtils.isIdNO(null, good));
        }
        // Several bad numbers keep a correct check digit, so only the date rule can reject them.
        for (String bad : new String[]{
                "110101199003074478",   // 校验码错
                "110101199003074470",   // 校验码错（应为 7）
                "11010519491231002Y",   // 末位只能是数字或 X
                "440304198102291233",   // 1981 不是闰年，没有 2 月 29 日（校验码对）
                "110101199013011234",   // 13 月（校验码对）
                "110101209912311237",   // 出生在未来（校验码对）
                "11010119900307447",    // 17 位
                "1101011990030744770",  // 19 位
                "", null}) {
            assertFalse(bad, ZwUtils.isIdNO(null, bad));
        }
    }
}
