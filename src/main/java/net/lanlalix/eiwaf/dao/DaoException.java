/*
 * Unchecked DAO exception that carries an error code. The message constructors store
 * BizException.DEFAULT_ERROR_CODE; only the int constructor stores the given code.
 */
package net.lanlalix.eiwaf.dao;

/**
 * DAO 예외 클래스
 */
public class DaoException extends RuntimeException {
	private static final long serialVersionUID = -2813449016125764187L;

	private final int errorCode;

	public DaoException(String message) {
		this(message, null);
	}

	public DaoException(String message, Throwable t) {
		super(message, t);
		this.errorCode = BizException.DEFAULT_ERROR_CODE;
	}

	public DaoException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
