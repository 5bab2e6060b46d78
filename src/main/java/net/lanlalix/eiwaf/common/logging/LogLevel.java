/*
 * Adds a log4j level STAT for the stat methods of LogObject; at 51100 it ranks above FATAL
 * (50000), so any logger threshold except OFF lets it through.
 */
package net.lanlalix.eiwaf.common.logging;

import org.apache.log4j.Level;

/**
 * 로그 레벨
 */
public class LogLevel extends Level {

	private static final long serialVersionUID = -7099945102042721264L;

	/** STAT int값 */
	private static final int STAT_INT = 51100;

	/** STAT String값 */
	private static String STAT_STR = "STAT";

	/** 통계 레벨 */
	public static final Level STAT = new LogLevel(STAT_INT, STAT_STR, 8);

	/**
	 * 생성자
	 */
	protected LogLevel(int level, String strLevel, int syslogEquiv) {
		super(level, strLevel, syslogEquiv);
	}
}
