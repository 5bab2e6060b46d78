package net.lanlalix.eiwaf.util;

/**
 * <pre>
 * 업무 번호(주민번호, 사업자번호, 법인번호, 가맹점번호, 계좌번호, 우편번호, 카드번호) 포맷 유틸리티
 * 형식에 맞지 않는 값은 그대로 반환한다.
 * </pre>
 */
public class BizUtil {

    /** 구분자 */
    private static final String DASH = "-";

    /** 마스킹 문자 */
    private static final char MASK = '*';

    /** 카드사 (이름, 약칭, 접두번호 또는 접두번호 범위...) */
    private static final String[][] CARD_BRANDS = {
        { "VISA", "VS", "4" },
        { "MASTER", "MC", "51", "52", "53", "54", "55", "2221-2720" },
        { "AMEX", "AX", "34", "37" },
        { "JCB", "JC", "3528-3589" },
        { "DINERS", "DC", "300-305", "36", "38", "39" },
        { "UNIONPAY", "UP", "62" }
    };

    /**
     * 주민번호 포맷 (######-#######)
     */
    public static String getFmtJuminNo(String value) {
        return format(value, 6, 7);
    }

    /**
     * 주민번호 마스킹 (######-#******)
     */
    public static String getCryptJuminNo(String value, boolean dash) {
        return crypt(value, dash, 6, 6, 7);
    }

    /**
     * 사업자번호 포맷 (###-##-#####)
     */
    public static String getFmtBizNo(String value) {
        return format(value, 3, 2, 5);
    }

    /**
     * 사업자번호 마스킹 (###-##-*****)
     */
    public static String getCryptBizNo(String value, boolean dash) {
        return crypt(value, dash, 5, 3, 2, 5);
    }

    /**
     * 법인번호 포맷 (######-#######)
     */
    public static String getFmtCorpNo(String value) {
        return format(value, 6, 7);
    }

    /**
     * 법인번호 마스킹 (######-*******)
     */
    public static String getCryptCorpNo(String value, boolean dash) {
        return crypt(value, dash, 7, 6, 7);
    }

    /**
     * 가맹점번호 포맷 (###-###-####)
     */
    public static String getFmtMerNo(String value) {
        return format(value, 3, 3, 4);
    }

    /**
     * 가맹점번호 마스킹 (###-###-****)
     */
    public static String getCryptMerNo(String value, boolean dash) {
        return crypt(value, dash, 4, 3, 3, 4);
    }

    /**
     * 계좌번호 마스킹 (끝 4자리 숫자를 마스킹, 구분자는 유지)
     */
    public static String getCryptAcctNo(String value) {
        String digits = digits(value);
        if (digits == null || digits.length() <= 4) {
            return value;
        }
        char[] chars = value.toCharArray();
        int masked = 0;
        for (int ii = chars.length - 1; ii >= 0 && masked < 4; ii--) {
            if (chars[ii] != '-') {
                chars[ii] = MASK;
                masked++;
            }
        }
        return new String(chars);
    }

    /**
     * 우편번호 포맷 (###-###, 5자리 우편번호는 그대로)
     */
    public static String getFmtZipCd(String value) {
        return format(value, 3, 3);
    }

    /**
     * 카드번호 포맷 (16자리 ####-####-####-####, 15자리 ####-######-#####)
     */
    public static String getFmtCardNo(String value) {
        String digits = cardDigits(value);
        if (digits == null) {
            return value;
        }
        return group(digits, cardGroups(digits.length()), value);
    }

    /**
     * 카드번호 마스킹 (7번째 자리부터 끝 4자리 전까지 마스킹)
     */
    public static String getCryptFmtCardNo(String value, boolean dash) {
        String digits = cardDigits(value);
        if (digits == null) {
            return value;
        }
        int len = digits.length();
        String masked = digits.substring(0, 6) + StringUtil.rpad("", len - 10, MASK) + digits.substring(len - 4);
        return dash ? group(masked, cardGroups(len), value) : masked;
    }

    /**
     * 카드사 (카드번호 접두번호로 판별, 알 수 없는 카드사는 빈 문자열)
     *
     * @param value 카드번호
     * @param isShortcut true이면 카드사 약칭
     */
    public static String getCardBrand(String value, boolean isShortcut) {
        String digits = cardDigits(value);
        if (digits == null) {
            return "";
        }
        for (String[] brand : CARD_BRANDS) {
            for (int ii = 2; ii < brand.length; ii++) {
                if (matchPrefix(digits, brand[ii])) {
                    return isShortcut ? brand[1] : brand[0];
                }
            }
        }
        return "";
    }

    /**
     * 카드번호 카드사 마스킹 (카드사 번호 6자리 외 마스킹)
     */
    public static String getCryptBrandCardNo(String value) {
        String digits = cardDigits(value);
        if (digits == null) {
            return value;
        }
        String masked = digits.substring(0, 6) + StringUtil.rpad("", digits.length() - 6, MASK);
        return group(masked, cardGroups(digits.length()), value);
    }

    /* 카드번호 자리수별 구분 */
    private static int[] cardGroups(int len) {
        if (len == 16) {
            return new int[] { 4, 4, 4, 4 };
        } else if (len == 15) {
            return new int[] { 4, 6, 5 };
        }
        return null;
    }

    /* 카드번호 숫자 (15, 16자리가 아니면 null) */
    private static String cardDigits(String value) {
        String digits = digits(value);
        return (digits != null && cardGroups(digits.length()) != null) ? digits : null;
    }

    /* 접두번호 또는 접두번호 범위(예: 2221-2720) 일치 여부 */
    private static boolean matchPrefix(String digits, String prefix) {
        int idx = prefix.indexOf('-');
        if (idx < 0) {
            return digits.startsWith(prefix);
        }
        String from = prefix.substring(0, idx);
        int head = Integer.parseInt(digits.substring(0, from.length()));
        return head >= Integer.parseInt(from) && head <= Integer.parseInt(prefix.substring(idx + 1));
    }

    /* 구분자를 제거한 숫자 (숫자가 아니면 null) */
    private static String digits(String value) {
        String digits = StringUtil.replace(StringUtil.nvl(value, ""), DASH, "");
        return StringUtil.isNumeric(digits) ? digits : null;
    }

    /* 자리수 구분 포맷 */
    private static String format(String value, int... groups) {
        return group(digits(value), groups, value);
    }

    /* 자리수 구분 마스킹: 끝 maskLen 자리를 마스킹 */
    private static String crypt(String value, boolean dash, int maskLen, int... groups) {
        String digits = digits(value);
        if (digits == null || digits.length() != sum(groups)) {
            return value;
        }
        String masked = digits.substring(0, digits.length() - maskLen) + StringUtil.rpad("", maskLen, MASK);
        return dash ? group(masked, groups, value) : masked;
    }

    /* 자리수대로 구분자를 넣는다. 자리수가 맞지 않으면 def 반환 */
    private static String group(String digits, int[] groups, String def) {
        if (digits == null || groups == null || digits.length() != sum(groups)) {
            return def;
        }
        StringBuilder buff = new StringBuilder();
        int pos = 0;
        for (int ii = 0; ii < groups.length; ii++) {
            if (ii > 0) {
                buff.append(DASH);
            }
            buff.append(digits.substring(pos, pos + groups[ii]));
            pos += groups[ii];
        }
        return buff.toString();
    }

    private static int sum(int[] groups) {
        int total = 0;
        for (int group : groups) {
            total += group;
        }
        return total;
    }
}
