/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back to bytes,
 * using one 64-character alphabet for both directions. Encoding packs each group of up to three
 * bytes into four characters. Decoding first checks the length and the characters, sizes the
 * output from the trailing padding, then unpacks each four-character group into up to three bytes.
 * The two static methods share only the alphabet and padding constants.
 */
package net.lanlalix.eiwaf.util.crypto;

/**
 * Base64 인코딩 유틸클래스이다.<br />
 */
public final class Base64Util {
    /** Base64 패드 문자 */
    private static final char BASE64_PADDING = '=';

    /** Base64 문자셋 */
    private static final String BASE64_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private Base64Util() {
    }

    /**
     * Base64로 인코딩한다.
     *
     * @param src 인코딩할 내용
     * @return 인코딩된 문자열
     */
    public static String encode(byte[] src) {
        if (src == null || src.length == 0) {
            return "";
        }

        // Four characters per full 3-byte group, plus one padded group for any remainder: 5 bytes
        // give 5/3*4 = 4, then 4 more, so 8 characters.
        int requiredSize = src.length / 3 * 4;

        if (src.length % 3 > 0) {
            requiredSize += 4;
        }

        char[] target = new char[requiredSize];
        int targetIndex = 0;
        int srcIndex = 0;
        int[] subarray = new int[3];

        for (int ii = 0; ii < src.length; ii++) {
            // Masking with 0xff turns a negative byte into 0..255, so the shifts below bring in no
            // sign bits.
            subarray[srcIndex++] = 0xff & src[ii];

            // A group is emitted once three bytes are gathered or the input ends; a short last
            // group keeps zeros in its unused slots.
            if ((srcIndex == 3) || (ii == src.length - 1)) {
                // Worked trace for bytes 0x4D 0x61: indexes 19, 22, 4, then padding, giving
                // "TWE=".
                int index = subarray[0] >>> 2;

                target[targetIndex++] = BASE64_CHARS.charAt(index);
                index =  ((subarray[0] & 0x3) << 4) | (subarray[1] >>> 4);
                target[targetIndex++] = BASE64_CHARS.charAt(index);
                index =  ((subarray[1] & 0xf) << 2) | (subarray[2] >>> 6);
                // srcIndex counts the real bytes in the group: one byte yields two '=' characters,
                // two bytes yield one.
                target[targetIndex++] = (srcIndex > 1) ? BASE64_CHARS.charAt(index) : BASE64_PADDING;
                index = subarray[2] & 0x3f;
                target[targetIndex++] = (srcIndex > 2) ? BASE64_CHARS.charAt(index) : BASE64_PADDING;

                srcIndex = 0;

                // Clearing stops a short final group from reusing bytes left over from the
                // previous group.
                for (int jj = 0; jj < subarray.length; jj++) {
                    subarray[jj] = 0;
                }
            }
        }

        return new String(target);
    }

    /**
     * Base64 문자열을 디코딩한다.
     *
     * @param src 디코딩할 문자열
     * @return 디코딩된 내용
     * @throws Exception 디코딩하는 과정에서 예외가 발생한 경우
     */
    public static byte[] decode(String src) throws Exception {
        if (src == null || src.length() == 0) {
            return new byte[0];
        }

        if ((src.length() % 4) != 0) {
            throw new Exception("The length of a Base64 string must be a multiple of 4");
        }

        for (int ii = 0; ii < src.length(); ii++) {
            char inChar = src.charAt(ii);

            // Trailing padding ends the scan, while any '=' earlier fails the alphabet check
            // below.
            if ((ii == (src.length() - 1)) && (inChar == BASE64_PADDING)) {
                break;
            }

            if ((ii == (src.length() - 2)) && (inChar == BASE64_PADDING) && (src.charAt(ii + 1) == BASE64_PADDING)) {
                break;
            }

            if (BASE64_CHARS.indexOf(inChar) == -1) {
                throw new Exception("An invalid character is found in the Base64 string");
            }
        }

        // Each trailing '=' removes one byte: "TWE=" gives 3 - 1 = 2 bytes.
        int requiredSize = (src.length() / 4) * 3;

        if (src.charAt(src.length() - 1) == BASE64_PADDING) {
            requiredSize--;
        }

        if (src.charAt(src.length() - 2) == BASE64_PADDING) {
            requiredSize--;
        }

        byte[] target = new byte[requiredSize];
        int targetIndex = 0;
        int srcIndex = 0;
        char[] subarray = new char[4];
        int index;

        for (int ii = 0; ii < src.length(); ii++) {
            subarray[srcIndex++] = src.charAt(ii);

            if (srcIndex == 4) {
                index = BASE64_CHARS.indexOf(subarray[0]);
                // The 6-bit index shifted left by 2 fills the top of the byte, and the cast keeps
                // only the low 8 bits.
                target[targetIndex] = (byte) (index << 2);
                index = BASE64_CHARS.indexOf(subarray[1]);
                target[targetIndex++] |= index >>> 4;

                // Padding in the third position means this group held one byte, so decoding stops
                // here.
                if (subarray[2] == BASE64_PADDING) {
                    break;
                }

                // The low four bits of the second character become the high half of the next byte.
                target[targetIndex] = (byte) ((index & 0xf) << 4);
                index = BASE64_CHARS.indexOf(subarray[2]);
                target[targetIndex++] |= index >>> 2;

                if (subarray[3] == BASE64_PADDING) {
                    break;
                }

                target[targetIndex] = (byte) ((index & 3) << 6);
                index = BASE64_CHARS.indexOf(subarray[3]);
                target[targetIndex++] |= index;

                srcIndex = 0;
            }
        }

        return target;
    }
}
