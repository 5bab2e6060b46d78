/*
 * Formats numbers with DecimalFormat patterns and rounds, floors or ceils values to a given number
 * of decimal places; the float versions widen to double, call the double version, and narrow the
 * result back.
 */
package net.lanlalix.eiwaf.util;

import java.text.DecimalFormat;

public class NumberUtil {
	/**
	 * With this pattern 1234567.8 formats as "1,234,568": digits are grouped in threes, fractions
	 * are rounded away, and the grouping symbol follows the default locale.
	 */
	public static final String DEFAULT_NUMBER_FORMAT = "#,###";
	
	public static String formatNumber(int number) {
		return formatNumber(number, DEFAULT_NUMBER_FORMAT);
	}
	
	public static String formatNumber(long number) {
		return formatNumber(number, DEFAULT_NUMBER_FORMAT);
	}
	
	public static String formatNumber(float number) {
		return formatNumber(number, DEFAULT_NUMBER_FORMAT);
	}
	
	public static String formatNumber(double number) {
		return formatNumber(number, DEFAULT_NUMBER_FORMAT);
	}
	
	public static String formatNumber(int number, String pattern) {
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(number);
	}
	
	public static String formatNumber(long number, String pattern) {
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(number);
	}
	
	public static String formatNumber(float number, String pattern) {
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(number);
	}
	
	public static String formatNumber(double number, String pattern) {
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(number);
	}
	
	public static float round(float value, int pos) {
		return (float)round((double)value,pos);
	}
	
	public static float floor(float value, int pos) {
		return (float)floor((double)value,pos);
	}
	
	public static float ceil(float value, int pos) {
		return (float)ceil((double)value,pos);
	}
	
	/**
	 * pos 0 uses Math.round directly; otherwise the value is scaled by 10^pos, rounded, and scaled
	 * back, so round(3.14159, 2) goes 314.159 → 314 → 3.14.
	 */
	public static double round(double value, int pos) {
		if (pos == 0)
			return Math.round(value);
		long posv = (long)Math.pow(10,pos);
		double d = Math.round(value*posv);
		return d/posv;
	}
	
	public static double floor(double value, int pos) {
		if (pos == 0)
			return Math.floor(value);
		// floor(3.14159, 3) goes 3141.59 → 3141 → 3.141; negative values move down, so
		// floor(-1.25, 1) is -1.3.
		long posv = (long)Math.pow(10,pos);
		double d = Math.floor(value*posv);
		return d/posv;
	}
	
	public static double ceil(double value, int pos) {
		if (pos == 0)
			return Math.ceil(value);
		// ceil(3.14159, 1) goes 31.4159 → 32 → 3.2.
		long posv = (long)Math.pow(10,pos);
		double d = Math.ceil(value*posv);
		return d/posv;
	}
}
