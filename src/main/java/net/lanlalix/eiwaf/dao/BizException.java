/*
 * Business-level DAO failure carrying a numeric error code (-1 when none is given) and an optional
 * message code; its parent message is always this class's name.
 */
package net.lanlalix.eiwaf.dao;

public class BizException extends DaoException {
	private static final long serialVersionUID = 3912223395591485032L;
	
	public static final int DEFAULT_ERROR_CODE = -1;
	private final String msgCode;
	
	public BizException(int errorCode) {
		this(errorCode, null);
	}
	
	public BizException(String msgCode) {
		this(DEFAULT_ERROR_CODE, msgCode);
	}
	
	public BizException(int errorCode, String msgCode) {
		super(errorCode, BizException.class.getName());
		this.msgCode = msgCode;
	}
	
	public String getMsgCode() {
		return msgCode;
	}

}
