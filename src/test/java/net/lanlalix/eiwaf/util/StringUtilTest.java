/*
 * Pins the string and number helpers on edge inputs: empty search text, repeated separators, pad
 * targets shorter than the input, thousands separators, int overflow, blank values and half-way
 * rounding.
 */
package net.lanlalix.eiwaf.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void replaceAndRemove() {
		assertEquals("a-b-c", StringUtil.replace("a.b.c", ".", "-"));
		// False replaces only the first match.
		assertEquals("a-b.c", StringUtil.replace("a.b.c", ".", "-", false));
		// An empty search string leaves the text unchanged.
		assertEquals("abc", StringUtil.replace("abc", "", "-"));
		assertEquals("ac", StringUtil.remove("a]^c", "]^"));
		assertEquals("ab", StringUtil.remove("a-b", "-"));
		// numberChar keeps the digits only, dropping the sign, commas and the point.
		assertEquals("12345", StringUtil.numberChar("-1,234.5"));
	}

	@Test
	public void splitPatchAndMaps() {
		// Empty pieces between repeated separators are dropped.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.split("a,,b", ","));
		assertNull(StringUtil.split(null, ","));
		// With a count, the result has exactly that many items: extra pieces are cut and missing
		// ones become empty strings.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.split("a,b,c", ",", 2));
		assertArrayEquals(new String[] { "a", "", "" }, StringUtil.split("a", ",", 3));
		// Items are trimmed.
		assertEquals(Arrays.asList("a", "b"), StringUtil.spritList(" a , b", ","));
		// Each item splits at its first = only, and an item with no = is skipped.
		Map<String, String> map = StringUtil.spritMap("a=1;b=;c=x=y;d", ";");
		assertEquals("1", map.get("a"));
		assertEquals("", map.get("b"));
		assertEquals("x=y", map.get("c"));
		assertFalse(map.containsKey("d"));
		// A null becomes an empty item, while false leaves empty items out of the join.
		assertEquals("a,,b", StringUtil.patch(new String[] { "a", null, "b" }, ","));
		assertEquals("a,b", StringUtil.patch(new String[] { "a", "", "b" }, ",", false));
	}

	@Test
	public void padsAndCases() {
		assertEquals("007", StringUtil.lpad("7", 3, '0'));
		// When the input is longer than the target, lpad keeps its leftmost characters.
		assertEquals("123", StringUtil.lpad("12345", 3, '0'));
		assertEquals("7..", StringUtil.rpad("7", 3, '.'));
		assertEquals("aaBbCc", StringUtil.convertToCamelCase("AA_BB_CC"));
		assertEquals("aaa_bbb", StringUtil.convertToUnderScore("AaaBbb"));
		assertEquals("Abc", StringUtil.toUpperFirstLetterCase("abc"));
		assertEquals("aBC", StringUtil.swapFirstLetterCase("ABC"));
		assertTrue(StringUtil.isContainKor("a\ud55c"));
		assertTrue(StringUtil.containsInvalidChars("a<b", "<>"));
		assertFalse(StringUtil.isNumeric("1.5"));
		assertEquals("cba", StringUtil.reverse("abc"));
	}

	@Test
	public void parseNumbers() {
		assertEquals(1234567, StringUtil.parseInt(" 1,234,567 ", 0));
		// 3,000,000,000 is beyond int range, so the default comes back, while parseLong accepts
		// it.
		assertEquals(-1, StringUtil.parseInt("3,000,000,000", -1));
		assertEquals(3000000000L, StringUtil.parseLong("3,000,000,000", 0));
		assertEquals(1234.5, StringUtil.parseDouble("1,234.5", 0), 0);
		assertEquals((short) 9, StringUtil.parseShort("x", (short) 9));
		assertEquals(7, StringUtil.parseInt(null, 7));
		assertTrue(StringUtil.parseBoolean("Y", false));
		assertFalse(StringUtil.parseBoolean("no", true));
		// An empty string gives the default rather than false.
		assertTrue(StringUtil.parseBoolean("", true));
		// parseMoney groups thousands and pads to two decimals: 1234.5 becomes 1,234.50.
		assertEquals("1,234.50", StringUtil.parseMoney("1234.5", "", 2));
		assertEquals("def", StringUtil.nvl2("", "def"));
		assertEquals("def", StringUtil.nvl3("  ", "def"));
	}

	@Test
	public void numberUtil() {
		// formatNumber shows no decimals: 1234.5 prints as 1,234.
		assertEquals("1,234", NumberUtil.formatNumber(1234.5));
		assertEquals(3.14, NumberUtil.round(3.14159, 2), 0);
		// floor goes toward negative infinity at the given digit, so -1.25 becomes -1.3.
		assertEquals(-1.3, NumberUtil.floor(-1.25, 1), 1e-9);
		assertEquals(1.3, NumberUtil.ceil(1.21, 1), 1e-9);
		// 2.5 rounds up to 3, not to the even 2.
		assertEquals(3.0, NumberUtil.round(2.5, 0), 0);
	}
}
