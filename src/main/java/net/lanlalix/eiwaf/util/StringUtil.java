package net.lanlalix.eiwaf.util;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <pre>
 *
 * 문자열관련 유틸리티
 *
 * </pre>
 */
public class StringUtil {

    /** The empty string. */
    public static final String EMPTY = "";

    /** A single blank string. */
    public static final String BLANK = " ";

    /**
     * <pre>
     * number String return
     * </pre>
     *
     * @param source
     *            원본 문자열
     * @return [0-9] 부분만 출력한다.
     */
    public static String numberChar(String source) {
        if (isNullOrEmpty(source)) {
            return source;
        }

        StringBuilder strBuff = new StringBuilder();
        for (int ii = 0; ii < source.length(); ii++) {
            char chr = source.charAt(ii);
            // Only ASCII digits are kept, so signs and decimal points are dropped too: "-1,234.5"
            // gives "12345".
            if (chr >= '0' && chr <= '9') {
                strBuff.append(chr);
            }
        }

        return strBuff.toString();
    }

    /**
     * <pre>
     * 한글 포함 여부 확인
     * </pre>
    
     * @param str String
     * @return boolean
     */
    public static boolean isContainKor(String str) {
        if (str == null) {
            return false;
        }

        for (int ii = 0; ii < str.length(); ii++) {
            char c = str.charAt(ii);
            // These ranges are the Hangul Syllables block and the Hangul Compatibility Jamo block.
            if ((c >= 0xAC00 && c <= 0xD7A3) || (c >= 0x3131 && c <= 0x318E)) {
                return true;
            }
        }

        return false;
    }

    /**
     * <pre>
     * 문자열 치환
     * </pre>
     *
     * @param source
     *            원본 문자열
     * @param subject
     *            치환할 문자열
     * @param object
     *            변경할 문자열
     * @return 변환된 문자열
     */
    public static String replace(String source, String subject, String object) {
        return replace(source, subject, object, true);
    }

    /**
     * <pre>
     * 문자열 치환
     * </pre>
     *
     * @param source
     *            원본 문자열
     * @param subject
     *            치환할 문자열
     * @param object
     *            변경할 문자열
     * @param doEnd
     *            끝까지
     * @return 변환된 문자열
     */
    public static String replace(String source, String subject, String object, boolean doEnd) {
        // 리턴 문자열
        StringBuilder rtnStr = new StringBuilder();
        // 이전 위치
        String nextStr = source;

        // An empty subject returns source unchanged. indexOf("") is always 0, so the loop below
        // would otherwise never end.
        if (isNullOrEmpty(source) || isNullOrEmpty(subject)) {
            return source;
        }

        // 치환할 문자열이 발견된 위치
        int idx;

        // 반복문을 순환하면서 치환할 문자열이 발견되지 않을때까지 반복
        while ((idx = source.indexOf(subject)) >= 0) {
            String preStr = source.substring(0, idx);
            nextStr = source.substring(idx + subject.length(), source.length());

            source = nextStr;
            rtnStr.append(preStr).append(object);
            // With doEnd false only the first occurrence is replaced.
            if (!doEnd) {
                break;
            }
        }

        // nextStr holds the text after the last match. When nothing matched it is still the whole
        // source, so the input comes back as is.
        return rtnStr.append(nextStr).toString();
    }

    /**
     * <pre>
     * 특수문자 제거
     * </pre>
    
     * @param original 원본
     * @param charSequence 캐릭터열
     * @return 1. 특수문자 제거
     */
    public static String remove(String original, String charSequence) {
        if (isNullOrEmpty(original)) {
            return original;
        }

        // An empty or one-character charSequence is removed as a literal through replace rather
        // than through a regex.
        if (charSequence.length() < 2) {
            return StringUtil.replace(original, charSequence, EMPTY);
        }

        // Each punctuation character is escaped so that characters such as ], ^, - and \ stay
        // literal inside the character class: remove("a-b.c", "-.") gives "abc". charSequence must
        // not be null.
        return original.replaceAll("[" + charSequence.replaceAll("(\\p{Punct})", "\\\\$1") + "]", "");
    }

    /**
     * <pre>
     * 문자열 캐릭터셋 변경
     * </pre>
     *
     * @param source
     *            원본 문자열
     * @param origin
     *            원본 문자열의 캐릭터셋
     * @param target
     *            변경할 문자열의 캐릭터셋
     * @return 변환된 문자열
     * @throws UnsupportedEncodingException
     *             UnsupportedEncoding Exception
     */
    public static String changeCharset(String source, String origin, String target)
            throws java.io.UnsupportedEncodingException {
        // The text is encoded in origin and then decoded as target. Characters change wherever the
        // two charsets map bytes differently. An unknown charset name throws
        // UnsupportedEncodingException.
        return new String(source.getBytes(origin), target);
    }

    /**
     * <pre>
     * 널 검증
     * </pre>
    
     * @param str null 검증 체크할 문자열
     * @return null 여부
     */
    public static boolean isNull(String str) {
        return str == null;
    }

    /**
     * <pre>
     * Null 또는 공백을 체크한다.
     * </pre>
     *
     * @param str
     *            null이나 공백을 확인할 문자열
     * @return null 또는 공백 여부
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * Null 또는 공백을 체크한다.
     * </pre>
     *
     * @param str
     *            null이나 공백을 확인할 문자열
     * @return null 또는 공백 여부
     */
    public static boolean isNullOrBlank(String str) {
        if (str == null || str.trim().length() < 1) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * String 을 valid 하게 한다.
     * </pre>
     *
     * @param str
     *            null 검증할 문자열
     * @param def
     *            null일때 리턴하는 문자열
     * @return 문자열
     */
    public static String nvl(String str, String def) {
        if (str == null) {
            return def;
        }
        return str;
    }

    /**
     * <pre>
     * String 을 valid 하게 한다.
     * </pre>
     *
     * @param str
     *            null 검증할 문자열
     * @param def
     *  null일때 리턴하는 문자열
     * @return 문자열
     */
    public static String nvl2(String str, String def) {
        // Unlike nvl, an empty string also takes def.
        if (isNullOrEmpty(str)) {
            return def;
        }
        return str;
    }

    /**
     * <pre>
     * String 을 valid 하게 한다.
     * </pre>
     *
     * @param str
     *            null 검증할 문자열
     * @param def
     *  null일때 리턴하는 문자열
     * @return 문자열
     */
    public static String nvl3(String str, String def) {
        // Whitespace-only text also takes def, because trim removes every character up to U+0020.
        if (isNullOrBlank(str)) {
            return def;
        }
        return str;
    }

    /**
     * <pre>
     * to String
     * </pre>
     *
     * @param obj
     *            캐스팅할 객체
     * @param def
     *            캐스팅 실패 시 기본값
     * @return 캐스팅된 객체
     */
    public static String parseString(Object obj, String def) {
        if (obj == null) {
            return def;
        }
        return obj.toString();
    }

    /**
     * <pre>
     * Boolean helper
     * </pre>
     *
     * @param str
     *            검증할 문자열
     * @param def
     *            null 인경우 반환 값
     * @return Boolean 값
     */
    public static boolean parseBoolean(String str, boolean def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        // Only "true", "on", "yes" and "y" count as true, in any case. Any other non-empty text
        // gives false, not def.
        if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("on") || str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("y")) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * 바이트 배열 형식으로 변환
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            변환 할 수 없는 경우 변환될 값
     * @return 바이트형식
     */
    public static byte[] parseByte(String str, byte[] def) {
        return parseByte(str, null, def);
    }

    /**
     * <pre>
     * 바이트 배열 형식으로 변환
     * </pre>
     *
     * @param str
     *            문자열
     * @param enc
     *            the encoding
     * @param def
     *            변환 할 수 없는 경우 변환될 값
     * @return 바이트형식
     */
    public static byte[] parseByte(String str, String enc, byte[] def) {
        if (str == null) {
            return def;
        }

        // A null encoding uses the platform default charset.
        if (enc == null) {
            return str.getBytes();
        }

        // An unknown encoding name returns def.
        try {
            return str.getBytes(enc);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * Delete comma
     * </pre>
     *
     * @param str
     *            문자열
     * @return 문자열
     */
    private static String removeComma(String str) {
        // A buffer is built only at the first comma. Before that the original string is returned,
        // so comma-free input is not copied.
        boolean comma = false;
        StringBuilder buff = null;
        char c;

        for (int ii = 0; ii < str.length(); ii++) {
            c = str.charAt(ii);
            if (c == ',') {
                if (!comma) {
                    buff = new StringBuilder();
                    buff.append(str.substring(0, ii));
                    comma = true;
                }
            } else {
                if (comma) {
                    buff.append(c);
                }
            }
        }

        // Every comma is dropped wherever it stands: "1,234,567" becomes "1234567".
        return (comma) ? buff.toString() : str;
    }

    /**
     * <pre>
     * Double helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return double
     */
    public static double parseDouble(String str, double def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        str = removeComma(str);

        try {
            return Double.parseDouble(str);
        } catch (Throwable t) {
        }
        return def;
    }

    /**
     * <pre>
     * Float helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return float
     */
    public static float parseFloat(String str, float def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        str = removeComma(str);

        try {
            return Float.parseFloat(str);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * Long helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return long
     */
    public static long parseLong(String str, long def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        // Long.parseLong rejects surrounding whitespace, so the value is trimmed before the commas
        // go. Double.parseDouble and Float.parseFloat trim by themselves.
        str = str.trim();
        str = removeComma(str);

        try {
            return Long.parseLong(str);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * Integer helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return integer
     */
    public static int parseInt(String str, int def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        str = str.trim();
        str = removeComma(str);

        // Values out of int range, such as "3,000,000,000", throw inside parseInt and return def;
        // they do not wrap.
        try {
            return Integer.parseInt(str);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * short helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return short
     */
    public static short parseShort(String str, short def) {
        if (isNullOrEmpty(str)) {
            return def;
        }

        str = str.trim();
        str = removeComma(str);

        try {
            return Short.parseShort(str);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * Money helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return formated money
     */
    public static String parseMoney(String str, String def) {
        try {
            // Null or unparseable input formats as "0", because parseDouble falls back to 0. def
            // is returned only if formatting itself throws.
            double val = StringUtil.parseDouble(str, 0);
            // Grouping and decimal signs follow the default locale, with at most three fraction
            // digits. In a Korean or US locale 1234567.891 gives "1,234,567.891".
            NumberFormat format = NumberFormat.getInstance();
            return format.format(val);
        } catch (Throwable t) {
        }

        return def;
    }

    /**
     * <pre>
     * Money helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @param len
     *            the len
     * @return formated money + decimal point
     */
    public static String parseMoney(String str, String def, int len) {
        // Only the integer part is formatted as a number. The fraction is kept as text and cut or
        // zero-padded to len with no rounding: ("1234.567", def, 2) gives "1,234.56" and
        // ("1234.5", def, 2) gives "1,234.50".
        String[] split = nvl(str, "").split("\\.");

        String preNum;
        try {
            double val = StringUtil.parseDouble(split[0], 0);
            NumberFormat format = NumberFormat.getInstance();
            preNum = format.format(val);
        } catch (Throwable t) {
            return def;
        }

        if (len == 0) {
            return preNum;
        }

        String sufNum;
        // Without exactly one '.', the fraction is all zeros.
        if (split.length == 2) {
            if (len <= split[1].length()) {
                sufNum = split[1].substring(0, len);
            } else {
                sufNum = rpad(split[1], len, '0');
            }
        } else {
            sufNum = rpad("", len, '0');
        }
        return new StringBuilder().append(preNum).append(".")
                .append(sufNum).toString();
    }

    /**
     * <pre>
     * Dollar Cent helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return formated dollar cent
     */
    public static String parseDollarCent(String str, String def) {
        String rtn = null;
        try {
            double val = StringUtil.parseDouble(str, 0);
            // The input is read as cents: "12345" becomes 123.45 and is formatted as "123.45".
            val /= 100;
            NumberFormat format = NumberFormat.getInstance();
            rtn = format.format(val);
        } catch (Throwable t) {
            rtn = def;
        }
        return rtn;
    }

    /**
     * <pre>
     * Dollar helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param def
     *            null or 변환 할 수 없는 경우 변환될 값
     * @return 문자열
     */
    public static String parseDollar(String str, String def) {
        String rtn = null;
        try {
            double val = StringUtil.parseDouble(str, 0);
            NumberFormat format = NumberFormat.getInstance();
            rtn = format.format(val);
        } catch (Throwable t) {
            rtn = def;
        }
        return rtn;
    }

    /**
     * <pre>
     * 문자열을 구분자로 나눈다.
     * </pre>
     *
     * @param str
     *            분해할 문자열
     * @param delim
     *            구분자
     * @return 구분자 단위로 나눠진 문자열 배열
     */
    public static String[] split(String str, String delim) {
        String[] rtn = null;
        try {
            // StringTokenizer treats each character of delim as a separate delimiter and skips
            // empty tokens, so "a,,b" gives two elements. A null str ends in the catch and returns
            // null.
            StringTokenizer st = new StringTokenizer(str, delim);
            rtn = new String[st.countTokens()];
            int ii = 0;
            while (st.hasMoreTokens()) {
                rtn[ii] = st.nextToken();
                ii++;
            }
        } catch (Throwable t) {
            rtn = null;
        }
        return rtn;
    }

    /**
     * <pre>
     * 스트링을 구분자로 배열처리함.
     * 정해진 배열 길이만큼만 리턴하고 이상은 무시.
     * 이하는 blank 문자열로 채운다.
     * </pre>
     *
     * @param str
     *            구분자로 나눌 문자열
     * @param delim
     *            구분자
     * @param len
     *            리턴할 배열길이
     * @return 문자열 배열
     */
    public static String[] split(String str, String delim, int len) {
        // Once more than len tokens are found, the array write throws and the catch stops reading,
        // so split("a,b,c", ",", 2) gives ["a", "b"]. Unfilled slots, including all slots for a
        // null str, become "".
        String[] rtn = new String[len];
        int ii = 0;
        try {
            StringTokenizer st = new StringTokenizer(str, delim);
            while (st.hasMoreTokens()) {
                rtn[ii] = st.nextToken();
                ii++;
            }
        } catch (Throwable e) {
        }

        for (int jj = ii; jj < len; jj++) {
            rtn[jj] = "";
        }

        return rtn;
    }

    /**
     * <pre>spritter.</pre>
     * @param str
     *            문자열
     * @param delim
     *            구분자
     * @return list object
     */
    public static List<String> spritList(String str, String delim) {
        List<String> list = new ArrayList<String>();

        if (isNullOrEmpty(str)) {
            return list;
        }

        StringTokenizer st = new StringTokenizer(str, delim);
        while (st.hasMoreTokens()) {
            // Tokens are trimmed, so a whitespace-only token adds an empty string.
            list.add(st.nextToken().trim());
        }
        return list;
    }

    /**
     * <pre>spritter.</pre>
     * @param str
     *            str
     * @param delim
     *            the delim
     * @return map object
     */
    public static Map<String, String> spritMap(String str, String delim) {
        Map<String, String> map = new HashMap<String, String>();

        if (isNullOrEmpty(str)) {
            return map;
        }

        StringTokenizer st = new StringTokenizer(str, delim);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            // Each token is split at its first '=', so "a=1;b=;c=x=y" with ";" maps a to "1", b to
            // "" and c to "x=y". A repeated key keeps its last value; a token with no '=' is skipped.
            int equals = token.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = token.substring(0, equals).trim();
            String value;
            if (token.length() > equals + 1) {
                value = token.substring(equals + 1).trim();
            } else {
                value = "";
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * <pre>
     * 문자열 배열을 구분자로 결합
     * 빈 문자열은 포함시킨다.
     * </pre>
     *
     * @param str
     *            문자열 배열
     * @param delim
     *            구분자
     * @return 결합된 문자열
     */
    public static String patch(String[] str, String delim) {
        return patch(str, delim, true);
    }

    /**
     * <pre>
     * 문자열 배열을 구분자로 결합
     * 빈 문자열을 포함할지 지정
     * </pre>
     *
     * @param str
     *            문자열 배열
     * @param delim
     *            구분자
     * @param blankable
     *            빈 문자열 포함 여부
     * @return 결합된 문자열
     */
    public static String patch(String[] str, String delim, boolean blankable) {
        StringBuilder rtn = new StringBuilder();
        try {
            int cnt = 0;
            if (str != null) {
                for (int ii = 0; ii < str.length; ii++) {
                    // With blankable true a null or empty element still takes its place between
                    // delimiters: ["a", null, "b"] gives "a,,b". With false it gives "a,b". cnt
                    // keeps a delimiter from leading the result.
                    if (blankable) {
                        if (cnt != 0) {
                            rtn.append(delim);
                        }
                        rtn.append(StringUtil.nvl(str[ii], ""));
                        cnt++;
                    } else {
                        if (StringUtil.nvl(str[ii], "").length() > 0) {
                            if (cnt != 0) {
                                rtn.append(delim);
                            }
                            rtn.append(str[ii]);
                            cnt++;
                        }
                    }
                }
            }

        } catch (Throwable e) {
        }

        return rtn.toString();
    }

    /**
     * <pre>
     * Lpad helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param len
     *            리턴 길이
     * @param format
     *            채울 문자
     * @return 문자열
     */
    public static String lpad(String str, int len, char format) {
        if (str == null) {
            str = "";
        }

        int padding_length = len - str.length();
        String result;

        // Shorter input is padded on the left: lpad("7", 3, '0') gives "007".
        if (padding_length > 0) {
            char[] padding_Arr = new char[padding_length];

            for (int ii = 0; ii < padding_length; ii++) {
                padding_Arr[ii] = format;
            }

            result = new String(padding_Arr) + str;
        } else if (padding_length < 0) {
            // Longer input keeps its first len characters: lpad("12345", 3, '0') gives "123".
            result = str.substring(0, len);
        } else {
            result = str;
        }

        return result;
    }

    /**
     * <pre>
     * Rpad helper
     * </pre>
     *
     * @param str
     *            문자열
     * @param len
     *            리턴 길이
     * @param format
     *            채울 문자
     * @return 문자열
     */
    public static String rpad(String str, int len, char format) {
        if (str == null) {
            str = "";
        }

        int padding_length = len - str.length();
        String result;

        if (padding_length > 0) {
            char[] padding_Arr = new char[padding_length];

            for (int ii = 0; ii < padding_length; ii++) {
                padding_Arr[ii] = format;
            }

            result = str + new String(padding_Arr);
        } else if (padding_length < 0) {
            // Longer input keeps its first len characters, the same as in lpad.
            result = str.substring(0, len);
        } else {
            result = str;
        }

        return result;
    }

    /**
     * <pre>
     * 앞글자만 Case를 반대로 바꾸는 메소드
     * </pre>
    
     * @param str 문자열
     * @return java.lang.String
     */
    public static String swapFirstLetterCase(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }

        String first = str.substring(0, 1);

        // Any first character that is not lowercase goes to toLowerCase. Digits and symbols stay
        // as they are.
        if (Character.isLowerCase(first.charAt(0)))
            return first.toUpperCase() + str.substring(1);
        else {
            return first.toLowerCase() + str.substring(1);
        }
    }

    /**
     * <pre>
     * 앞글자만 대문자로 바꾸는 메소드
     * </pre>
    
     * @param str 문자열
     * @return upper case string
     */
    public static String toUpperFirstLetterCase(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }

        String first = str.substring(0, 1);
        return first.toUpperCase() + str.substring(1);
    }

    /**
     * <pre>
     * 앞글자만 소문자로 바꾸는 메소드
     * </pre>
    
     * @param str 문자열
     * @return lower case string
     */
    public static String toLowerFirstLetterCase(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }

        String first = str.substring(0, 1);
        return first.toLowerCase() + str.substring(1);
    }

    /**
     * <pre>
     * 문자열이 invalidChars의 문자 중 하나라도 포함하는 경우에는 true값을 반환한다.
     * </pre>
    
     * @param str 문자열
     * @param invalidChars 비교할 특수 문자열들.
     * @return contains invalid chars
     */
    public static boolean containsInvalidChars(String str, char... invalidChars) {
        if (str == null || invalidChars == null) {
            return false;
        }
        int strSize = str.length();
        // An empty invalidChars array never matches, so the result is false.
        int validSize = invalidChars.length;
        for (int ii = 0; ii < strSize; ii++) {
            char ch = str.charAt(ii);
            for (int jj = 0; jj < validSize; jj++) {
                if (invalidChars[jj] == ch) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <pre>
     * 문자열이 invalidChars의 문자 중 하나라도 포함하는 경우에는 true값을 반환한다. 
     * </pre>
    
     * @param str 문자열
     * @param invalidChars 비교할 특수 문자열들.
     * @return contains invalid chars
     * 
     */
    public static boolean containsInvalidChars(String str, String invalidChars) {
        if (str == null || invalidChars == null) {
            return false;
        }
        return containsInvalidChars(str, invalidChars.toCharArray());
    }

    /**
     * <pre>
     * 문자열이 숫자와 문자로만 이루어졌는지 판별
     * </pre>
    
     * @param str 문자열
     * @return is letter numeric
     */
    public static boolean isLetterNumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        if (sz == 0) {
            return false;
        }
        for (int ii = 0; ii < sz; ii++) {
            // An empty string is not letter-numeric. The same holds in isLetter and isNumeric.
            if (!Character.isLetterOrDigit(str.charAt(ii))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <pre>
     * 문자열이 문자로만 이루어졌는지 판별한다.
     * </pre>
    
     * @param str 문자열
     * @return is letter
     */
    public static boolean isLetter(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        if (sz == 0) {
            return false;
        }
        for (int ii = 0; ii < sz; ii++) {
            if (!Character.isLetter(str.charAt(ii))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <pre>
     * 문자열이 숫자로만 이루어졌는지 판별한다.
     * </pre>
    
     * @param str 문자열
     * @return is numeric
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        if (sz == 0) {
            return false;
        }
        for (int ii = 0; ii < sz; ii++) {
            // Character.isDigit also accepts non-ASCII Unicode digits. A sign or a decimal point
            // makes the result false.
            if (!Character.isDigit(str.charAt(ii))) {
                return false;
            }
        }
        return true;
    }

    /**
     * <pre>
     * 문자열을 역순으로 만들어주는 메소드
     * </pre>
    
     * @param str 문자열
     * @return reverse
     */
    public static String reverse(String str) {
        if (isNullOrEmpty(str)) {
            return str;
        }
        // StringBuilder.reverse keeps each surrogate pair in order, so characters outside the BMP
        // survive.
        return new StringBuilder(str).reverse().toString();
    }

    /**
     * <pre>
     * to camelCase with {@code posChar} (start with LowerCase)<br>e.g)
     * "aa_bb_cc" to "aaBbCc"
     * </pre>
    
     * @param targetString the target string
     * @param posChar the pos char
     * @return camel case
     */
    public static String convertToCamelCase(String targetString, char posChar) {
        if (isNullOrEmpty(targetString)) {
            return targetString;
        }

        StringBuilder result = new StringBuilder();
        boolean nextUpper = false;
        // Everything is lowercased first, so existing capitals are lost: "AA_BB" gives "aaBb".
        String allLower = targetString.toLowerCase();

        for (int ii = 0; ii < allLower.length(); ii++) {
            char currentChar = allLower.charAt(ii);

            // The separator is dropped. A run of separators acts as one, and a leading separator
            // capitalises the first letter: "_ab" gives "Ab".
            if (currentChar == posChar) {
                nextUpper = true;
            } else {
                if (nextUpper) {
                    currentChar = Character.toUpperCase(currentChar);
                    nextUpper = false;
                }
                result.append(currentChar);
            }
        }
        return result.toString();
    }

    /**
     * <pre>
     * to camelCase with '_' (start with LowerCase)<br>
     * e.g)
     * "aa_bb_cc" to "aaBbCc"
     * </pre>
    
     * @param underScore with '_'
     * @return camel case
     */
    public static String convertToCamelCase(String underScore) {
        return convertToCamelCase(underScore, '_');
    }

    /**
     * <pre>
     * camelCase to underScore<br>
     * e.g)
     * "AaaBbb" to "aaa_bbb"
     * </pre>
    
     * @param camelCase camel case
     * @return under score
     */
    public static String convertToUnderScore(String camelCase) {
        if (isNullOrEmpty(camelCase)) {
            return camelCase;
        }

        String result = "";
        for (int ii = 0; ii < camelCase.length(); ii++) {
            char currentChar = camelCase.charAt(ii);

            // Every uppercase letter except the first gets an underscore, so "AaaBbb" gives
            // "aaa_bbb" and "ABC" gives "a_b_c".
            if (ii > 0 && Character.isUpperCase(currentChar)) {
                result = result.concat("_");
            }
            result = result.concat(Character.toString(currentChar).toLowerCase());
        }
        return result;
    }
}
