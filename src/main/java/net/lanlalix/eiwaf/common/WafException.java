package net.lanlalix.eiwaf.common;

/**
 * WAF 예외 표시 클래스
 */
public class WafException extends Exception {

	/**
	 * This is a checked exception, unlike the unchecked StatusException, so callers must catch or
	 * declare it.
	 */
	private static final long serialVersionUID = 6086869838236736563L;

	/**
	 * 생성자
	 */
	public WafException() {
		super();
	}
	/**
	 * 생성자
	 * @param message String
	 */
	public WafException(String message) {
		super(message);
	}
	/**
	 * 생성자
	 * @param message String
	 * @param t Throwable
	 */
	public WafException(String message, Throwable t) {
		super(message, t);
	}

}
