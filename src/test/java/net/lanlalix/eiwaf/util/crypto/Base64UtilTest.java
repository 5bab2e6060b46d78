/*
 * Checks the Base64 helper against the JDK encoder in both directions and makes sure it refuses
 * text that is malformed.
 */
package net.lanlalix.eiwaf.util.crypto;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class Base64UtilTest {

	@Test
	public void roundTrip() throws Exception {
		assertEquals("QQ==", Base64Util.encode(new byte[] { 'A' }));
		assertEquals("QUI=", Base64Util.encode("AB".getBytes("UTF-8")));
		// Null encodes to an empty string, and decoding null gives an empty array.
		assertEquals("", Base64Util.encode(null));
		byte[] data = new byte[256];
		new Random(7).nextBytes(data);
		// Lengths 250 to 257 cover every remainder modulo 3, so each padding case is compared with
		// the JDK output and round-tripped.
		for (int len = 0; len < 8; len++) {
			byte[] part = java.util.Arrays.copyOf(data, 250 + len);
			String text = Base64Util.encode(part);
			assertEquals(java.util.Base64.getEncoder().encodeToString(part), text);
			assertArrayEquals(part, Base64Util.decode(text));
		}
		assertEquals(0, Base64Util.decode(null).length);
	}

	@Test
	public void refusesMalformedInput() {
		// Padding that is too short, padding in the middle and a character outside the alphabet
		// must each throw.
		for (String bad : new String[] { "QQ=", "Q=Q=", "QQ!=" }) {
			try {
				Base64Util.decode(bad);
				fail(bad);
			} catch (Exception e) {
			}
		}
	}
}
