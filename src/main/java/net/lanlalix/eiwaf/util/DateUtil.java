package net.lanlalix.eiwaf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * 날짜관련 유틸리티
 * </pre>
 */
public class DateUtil {

    /**
     * <pre>
     * 날짜 문자열의 포맷 변환
     * </pre>
     *
     * @param value 날짜 문자열
     * @param pattern value의 pattern
     * @param toPattern 변환할 pattern
     * @return 변환된 문자열 (pattern에 맞지 않는 값은 그대로 반환)
     */
    public static String format(String value, String pattern, String toPattern) {
        try {
            return format(parseCalendar(value, pattern), toPattern);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * <pre>
     * 날짜 포맷
     * </pre>
     *
     * @param date 날짜
     * @param pattern 변환할 pattern
     * @return 변환된 문자열
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * <pre>
     * 날짜 포맷
     * </pre>
     *
     * @param cal 날짜
     * @param pattern 변환할 pattern
     * @return 변환된 문자열
     */
    public static String format(Calendar cal, String pattern) {
        return format(cal.getTime(), pattern);
    }

    /**
     * <pre>
     * 현재일자
     * </pre>
     *
     * @param pattern 변환할 pattern
     * @return 현재일자 문자열
     */
    public static String currdate(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * <pre>
     * 날짜 문자열을 Calendar로 변환
     * </pre>
     *
     * @param date 날짜 문자열
     * @param pattern date의 pattern
     * @return Calendar
     * @throws IllegalArgumentException pattern에 맞지 않는 경우
     */
    public static Calendar parseCalendar(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: [" + date + "] pattern: [" + pattern + "]", e);
        }
        return cal;
    }

    /**
     * <pre>
     * 해당 월의 일수
     * </pre>
     *
     * @param year 년
     * @param month 월 (1-12)
     * @return 일수
     */
    public static int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * <pre>
     * 날짜 더하기
     * </pre>
     *
     * @param unit 단위 (y:년, M:월, d:일)
     * @param amount 더할 값 (음수는 빼기)
     * @param date 날짜 문자열
     * @param pattern date의 pattern
     * @return 계산된 날짜 문자열
     */
    public static String dateAdd(char unit, int amount, String date, String pattern) {
        int field;
        if (unit == 'y') {
            field = Calendar.YEAR;
        } else if (unit == 'M') {
            field = Calendar.MONTH;
        } else if (unit == 'd') {
            field = Calendar.DATE;
        } else {
            throw new IllegalArgumentException("Unknown unit: [" + unit + "]");
        }
        Calendar cal = parseCalendar(date, pattern);
        cal.add(field, amount);
        return format(cal, pattern);
    }
}
