package net.lanlalix.eiwaf.common.logging;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 로그 대상 객체
 */
public class LogObject implements Serializable {

	private static final long serialVersionUID = 5893778342634174233L;

	/** 처음 사용할 때 생성되는 logger (직렬화 제외) */
	private transient Logger logger;

	/** 로거명 값 */
	protected final String loggerName;

	/**
	 * 생성자
	 */
	protected LogObject() {
		// The default logger name is the runtime subclass name, not LogObject.
		loggerName = getClass().getName();
	}
	/**
	 * 생성자
	 */
	protected LogObject(String loggerName) {
		this.loggerName = loggerName;
	}

	/* logger 초기화 */
	private void initLogger() {
		if (logger == null) {
			// The logger is transient, so it is null after deserialization and is recreated here.
			// log4j returns the same Logger for the same name, so concurrent first calls are
			// harmless.
			logger = Logger.getLogger(loggerName);
		}
	}

	/**
	 * 디버그 로그 가능 유무
	 * @return boolean
	 */
	protected boolean isDebugEnabled() {
		// Every logging method must call initLogger first. Reading the field directly fails with a
		// NullPointerException on a new or deserialized object.
		initLogger();
		return logger.isDebugEnabled();
	}
	/**
	 * 정보 로그 가능 유무
	 * @return boolean
	 */
	protected boolean isInfoEnabled() {
		initLogger();
		return logger.isInfoEnabled();
	}
	/**
	 * 디버그 로그
	 * @param message String
	 */
	protected void debug(String message) {
		initLogger();
		logger.debug(message);
	}
	/**
	 * 디버그 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void debug(String message, Throwable t) {
		initLogger();
		logger.debug(message, t);
	}
	/**
	 * 정보 로그
	 * @param message String
	 */
	protected void info(String message) {
		initLogger();
		logger.info(message);
	}
	/**
	 * 정보 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void info(String message, Throwable t) {
		initLogger();
		logger.info(message, t);
	}
	/**
	 * 경고 로그
	 * @param message String
	 */
	protected void warn(String message) {
		initLogger();
		logger.warn(message);
	}
	/**
	 * 경고 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void warn(String message, Throwable t) {
		initLogger();
		logger.warn(message, t);
	}
	/**
	 * 에러 로그
	 * @param message String
	 */
	protected void error(String message) {
		initLogger();
		logger.error(message);
	}
	/**
	 * 에러 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void error(String message, Throwable t) {
		initLogger();
		logger.error(message, t);
	}
	/**
	 * 치명 에러 로그
	 * @param message String
	 */
	protected void fatal(String message) {
		initLogger();
		logger.fatal(message);
	}
	/**
	 * 치명 에러 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void fatal(String message, Throwable t) {
		initLogger();
		logger.fatal(message, t);
	}

	/**
	 * 통계 로그
	 * @param message String
	 */
	protected void stat(String message) {
		initLogger();
		// This goes out at the custom STAT level. It is written unless the threshold is set above
		// STAT, for example OFF, so it still appears when only FATAL is enabled.
		logger.log(LogLevel.STAT, message);
	}
	/**
	 * 통계 로그 + Throwable
	 * @param message String
	 * @param t Throwable
	 */
	protected void stat(String message, Throwable t) {
		initLogger();
		logger.log(LogLevel.STAT, message, t);
	}
}
