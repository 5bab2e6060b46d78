package net.lanlalix.eiwaf.common;

import java.io.Serializable;
import java.util.Locale;

import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.util.StringUtil;
import net.sf.json.JSONObject;
import net.sf.json.JSONString;

/**
 * 상태정보 포멧클래스
 */
public class Status implements Serializable, JSONString {

	private static final long serialVersionUID = -4239964318813937388L;

	/** [TYPE] 형식이 잘못된 경우의 오류 메시지(코드) */
	private static final String MSG_KEY_TYPEEXCEPTION = "STATUS.TypeException";
	/** [TYPE] 세션이 만료의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_SESSIONTIMEOUT = "STATUS.SessionTimeout";
	/** [TYPE] 권한이 없는 경우의 오류 메시지(코드) */
	private static final String MSG_KEY_AUTHORITYEXCEPTION = "STATUS.AuthorityException";
	/** [TYPE] 리소스 맵이 없는 경우의 오류 메시지(코드) */
	private static final String MSG_KEY_RESOURCENOTFOUND = "STATUS.ResourceNotFound";
	/** [TYPE] SYS에러의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_SYSTEMEXCEPTION = "STATUS.SystemException";
	/** [TYPE] DAO에러의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_DAOEXCEPTION = "STATUS.DAOException";
	/** [TYPE] 서비스에러의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_SERVICEEXCEPTION = "STATUS.ServiceException";
	/** [TYPE] 뷰에러의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_VIEWEXCEPTION = "STATUS.ViewException";
	/** [TYPE] 알수 없는 에러의 경우 오류 메시지(코드) */
	private static final String MSG_KEY_UNKNOWNEXCEPTION = "STATUS.UnknownException";
	/** [TYPE] 상태가 정상인 경우 메시지(코드) */
	private static final String MSG_KEY_STATUSOK = "STATUS.Ok";
	/** [TYPE] 상태가 비정상 경우 메시지(코드) */
	private static final String MSG_KEY_STATUSFAIL = "STATUS.Fail";
	/** [TYPE] 상태가 초기화된 경우 메시지(코드) */
	private static final String MSG_KEY_NONE = "STATUS.None";

	/** [TYPE] 모델의 검증이 성공일 경우 뷰에러 메시지(코드) */
	private static final String MSG_KEY_VIEWOK = "STATUS.ViewOk";
	/** [TYPE] 모델의 검증이 실패의 경우 뷰에러 메시지(코드) */
	private static final String MSG_KEY_VIEWFAIL = "STATUS.ViewFail";

	/** DAO메소드의 NAME */
	private static final String DAO_NAME = "DAO";

	/** [String] 상태 정상 TEXT */
	public static final String OK_TEXT = "OK";
	/** [String] 상태 비정상 TEXT */
	public static final String FAIL_TEXT = "FAIL";
	/** [String] CODE키명 */
	public static final String CODE_KEY_NAME = "code";
	/** [String] MSGCODE 키명 */
	public static final String MSGCODE_KEY_NAME = "msgCode";
	/** [String] MESSAGE 키명 */
	public static final String MESSAGE_KEY_NAME = "message";

	/** [int] 상태 정상 */
	public static final int OK = 0;
	/** [int] 상태 비정상 */
	public static final int FAIL = -1;
	/** [int] 초기화 상태 */
	public static final int NONE = -2;

	/** [int] CODE:-100 형식이 잘못된 경우 */
	public static final int TYPE_EXCEPTION = -100;

	/** [int] CODE:-200 세션만료의 경우 */
	public static final int SESSION_TIMEOUT = -200;
	/** [int] CODE:-300 권한이 없는 경우 */
	public static final int AUTHORITY_EXCEPTION = -300;
	/** [int] CODE:-400 리소스맵이 없는 경우 */
	public static final int RESOURCE_NOTFOUND = -400;

	/** [int] CODE:-500 SYS에러의 경우 */
	public static final int SYSTEM_EXCEPTION = -500;
	/** [int] CODE:-600 DAO에러의 경우 */
	public static final int DAO_EXCEPTION = -600;
	/** [int] CODE:-700 서비스에러의 경우 */
	public static final int SERVICE_EXCEPTION = -700;
	/** [int] CODE:-800 뷰에러의 경우 */
	public static final int VIEW_EXCEPTION = -800;
	/** [int] CODE:-900 알수 없는 에러의 경우 */
	public static final int UNKNOWN_EXCEPTION = -900;

	/**  [String]  REQUEST NAME 값*/
	public static final String REQUEST_NAME = Status.class.getSimpleName();

	/**  [int]  상태값코드  */
	private int code 	= NONE;

	/**  [String]  메시지코드  */
	private String msgCode	= MSG_KEY_NONE;

	/**  [Object[]]  메시지포멧매개변수  */
	private Object[] format;

	/**  [String]  메시지값  */
	private String message;

	/** [boolean] msg가 우선순위 */
	private boolean messagePriority;

	/**
	 * 생성자
	 */
	public Status() {
		super();
		// A fresh Status has code NONE (-2), so isOk() is false until ok() or fail() is called.
		// msgCode is "STATUS.None" and there is no message or format.
		setStatus(MSG_KEY_NONE, null, null);
	}

	/**
	 * CODE값 리턴
	 * @return int
	 */
	public int getCode() {
		return code;
	}
	/**
	 * MsgCODE값 리턴
	 * @return String
	 */
	public String getMsgCode(){
		return msgCode;
	}
	/**
	 * 매개변수 값 리턴
	 * @return Object[]
	 */
	public Object[] getFormat() {
		return format;
	}
	/**
	 * 메시지값 리턴
	 * @return String
	 */
	public String getMessage() {
		// toJSONString and toStatusString read the message through this getter, never through the
		// field directly.
		return StringUtil.nvl(message, "");
	}

	/**
	 * 상태가 정상인지 여부 체크
	 *
	 * @return boolean
	 */
	public boolean isOk() {
		// Only OK (0) counts as success. NONE and every negative code, including user-defined
		// ones, count as failure.
		if (code == OK) {
			return true;
		}
		return false;
	}

	/**
	 * 메시지(코드) 등록 OK 상태 설정<br>
	 * 메시지를 MessageService을 이용하여 변환.
	 */
	public void ok() {
		ok(MSG_KEY_STATUSOK);
	}
	/**
	 * 메시지(코드) 등록 OK 상태 설정<br>
	 * 메시지를 MessageService을 이용하여 변환.
	 * @param msgCode String
	 */
	public void ok(String msgCode) {
		setOkCode(msgCode, null, null);
	}
	/**
	 * 메시지(코드) 등록 OK 상태 설정<br>
	 * 메시지를 MessageService을 이용하여 변환.
	 * @param msgCode String
	 * @param format Object...
	 */
	public void ok(String msgCode, Object... format) {
		setOkCode(msgCode, format, null);
	}
	/**
	 * 메시지 등록 OK 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환하지 않음.
	 * @param message String
	 */
	public void ok2(String message) {
		ok2(null, message);
	}
	/**
	 * 메시지 등록 OK 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환하지 않음.
	 * @param msgCode String
	 * @param message String
	 */
	public void ok2(String msgCode, String message) {
		setOkCode(msgCode, null, message);
		// This must run after setOkCode, because setStatus clears the flag. In the other order,
		// setMessageByCode would overwrite the literal message.
		messagePriority = true;
	}


	/**
	 * Status OK 설정
	 * @param msgCode String
	 * @param format Object[]
	 * @param message String
	 */
	private void setOkCode(String msgCode, Object[] format, String message){
		code = OK;
		setStatus(msgCode, format, message);
	}

	/**
	 * 메시지코드 등록 FAIL 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환.
	 */
	public void fail() {
		fail(MSG_KEY_STATUSFAIL);
	}
	/**
	 * 메시지코드 등록 FAIL 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환.
	 * @param msgCode String
	 */
	public void fail(String msgCode) {
		setFailCode(msgCode, null, null);
	}
	/**
	 * 메시지코드 등록 FAIL 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환.
	 * @param msgCode String
	 * @param format Object...
	 */
	public void fail(String msgCode, Object... format) {
		setFailCode(msgCode, format, null);
	}
	/**
	 * 메시지 등록 FAIL 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환하지 않음.
	 * @param message String
	 */
	public void fail2(String message) {
		fail2(null, message);
	}
	/**
	 * 메시지 등록 FAIL 상태 설정<br>
	 * 메시지는 MessageService을 이용하여 변환하지 않음.
	 * @param msgCode String
	 * @param message String
	 */
	public void fail2(String msgCode, String message){
		setFailCode(msgCode, null, message);
		// This must run after setFailCode, because setStatus clears the flag. In the other order,
		// the literal message would be replaced by a lookup.
		messagePriority = true;
	}


	/**
	 * Status FAIL 설정
	 * @param msgCode String
	 * @param format Object[]
	 * @param message String
	 */
	private void setFailCode(String msgCode, Object[] format, String message){
		code = FAIL;
		setStatus(msgCode, format, message);
	}

	/**
	 * STATUS정보 설정
	 * @param msgCode String
	 * @param format Object[]
	 * @param message String
	 */
	private void setStatus(String msgCode, Object[] format, String message){
		this.msgCode = StringUtil.nvl(msgCode, "");
		// The array is stored as given, not copied. Changes the caller makes before
		// setMessageByCode still affect the resolved text.
		this.format = format;
		this.message = message;
		// Every ok/fail call resets message priority. A later ok(msgCode) makes the message
		// resolvable again, even after ok2 or fail2.
		messagePriority = false;
	}

	/**
	 * Status FORMAT EXCEPTION
	 * @param type 에러 타입
	 * @return Status
	 */
	public static Status getStatusTypeException(String type) {
		Status status = new Status();
		// The type string becomes the single format argument for the message key.
		status.fail(MSG_KEY_TYPEEXCEPTION, type);
		// This must follow fail(), which sets code to FAIL (-1). Calling fail() afterwards would
		// reset the code to -1.
		status.code = TYPE_EXCEPTION;
		return status;
	}

	/**
	 * Status Authority 세션 만료 에러
	 * @return Status
	 */
	public static Status getStatusSessionTimeout() {
		Status status = new Status();
		status.fail(MSG_KEY_SESSIONTIMEOUT);
		status.code = SESSION_TIMEOUT;
		return status;
	}

	/**
	 * Status Authority 세션 만료 에러
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusSessionTimeout(String message) {
		Status status = new Status();
		// msgCode stays the session-timeout key for the JSON output. The given text is kept
		// verbatim and is not replaced by setMessageByCode.
		status.fail2(MSG_KEY_SESSIONTIMEOUT, message);
		status.code = SESSION_TIMEOUT;
		return status;
	}

	/**
	 * Status Authority EXCEPTION
	 * @return Status
	 */
	public static Status getStatusAuthorityException() {
		Status status = new Status();
		status.fail(MSG_KEY_AUTHORITYEXCEPTION);
		status.code = AUTHORITY_EXCEPTION;
		return status;
	}

	/**
	 * Status Authority EXCEPTION
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusAuthorityException(String message) {
		Status status = new Status();
		status.fail2(MSG_KEY_AUTHORITYEXCEPTION, message);
		status.code = AUTHORITY_EXCEPTION;
		return status;
	}

	/**
	 * Status ResourceNotFound EXCEPTION
	 * @param resourceName String
	 * @return Status
	 */
	public static Status getStatusResourceNotFound(String resourceName) {
		Status status = new Status();
		status.fail(MSG_KEY_RESOURCENOTFOUND, resourceName);
		status.code = RESOURCE_NOTFOUND;
		return status;
	}

	/**
	 * Status SYS EXCEPTION
	 * @return Status
	 */
	public static Status getStatusSystemException() {
		Status status = new Status();
		status.fail(MSG_KEY_SYSTEMEXCEPTION);
		status.code = SYSTEM_EXCEPTION;
		return status;
	}

	/**
	 * Status SYS EXCEPTION
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusSystemException(String message) {
		Status status = new Status();
		status.fail2(MSG_KEY_SYSTEMEXCEPTION, message);
		status.code = SYSTEM_EXCEPTION;
		return status;
	}

	/**
	 * Status DAO EXCEPTION
	 * @return Status
	 */
	public static Status getStatusDAOException() {
		// "DAO" is passed as the format argument for the DAO message key.
		return getStatusDAOException(DAO_NAME);
	}
	/**
	 * Status DAO EXCEPTION
	 * @param cause String
	 * @return Status
	 */
	public static Status getStatusDAOException(String cause) {
		Status status = new Status();
		status.fail(MSG_KEY_DAOEXCEPTION, cause);
		status.code = DAO_EXCEPTION;
		return status;
	}

	/**
	 * Status Service EXCEPTION
	 * @return Status
	 */
	public static Status getStatusServiceException() {
		Status status = new Status();
		status.fail(MSG_KEY_SERVICEEXCEPTION);
		status.code = SERVICE_EXCEPTION;
		return status;
	}

	/**
	 * Status Service EXCEPTION
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusServiceException(String message) {
		Status status = new Status();
		status.fail2(MSG_KEY_SERVICEEXCEPTION, message);
		status.code = SERVICE_EXCEPTION;
		return status;
	}

	/**
	 * Status View EXCEPTION
	 * @return Status
	 */
	public static Status getStatusViewException() {
		Status status = new Status();
		status.fail(MSG_KEY_VIEWEXCEPTION);
		status.code = VIEW_EXCEPTION;
		return status;
	}

	/**
	 * Status View EXCEPTION
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusViewException(String message) {
		Status status = new Status();
		status.fail2(MSG_KEY_VIEWEXCEPTION, message);
		status.code = VIEW_EXCEPTION;
		return status;
	}

	/**
	 * Status View Result EXCEPTION
	 * @param modelSuccess boolean
	 * @param modelMessage String
	 * @return Status
	 */
	public static Status getStatusViewException(boolean modelSuccess, String modelMessage) {
		Status status = new Status();
		String msgCode;
		// Both branches yield a failing status with code VIEW_EXCEPTION (-800). modelSuccess only
		// chooses between the ViewOk and ViewFail message keys.
		if (modelSuccess) {
			msgCode = MSG_KEY_VIEWOK;
		} else {
			msgCode = MSG_KEY_VIEWFAIL;
		}
		// modelMessage becomes the single format argument of the chosen key.
		status.fail(msgCode, modelMessage);
		status.code = VIEW_EXCEPTION;
		return status;
	}

	/**
	 * Status Unknown EXCEPTION
	 * @return Status
	 */
	public static Status getStatusUnknownException() {
		Status status = new Status();
		status.fail(MSG_KEY_UNKNOWNEXCEPTION);
		status.code = UNKNOWN_EXCEPTION;
		return status;
	}

	/**
	 * Status Unknown EXCEPTION
	 * @param message String
	 * @return Status
	 */
	public static Status getStatusUnknownException(String message) {
		Status status = new Status();
		status.fail2(MSG_KEY_UNKNOWNEXCEPTION, message);
		status.code = UNKNOWN_EXCEPTION;
		return status;
	}

    /**
     * 메시지값 설정
     * messageService == null인 경우 Exception이 발생하지 않도록
     * @param messageService 메시지 서비스
     */
    public void setMessageByCode(MessageService messageService) {
    	setMessageByCode(messageService, null);
    }
    /**
     * 메시지값 설정
     * messageService == null인 경우 Exception이 발생하지 않도록
     * @param messageService 메시지 서비스
     * @param locale 지역
     */
    public void setMessageByCode(MessageService messageService, Locale  locale) {
    	// Statuses set through ok2/fail2 keep their literal message. All others are overwritten on
    	// each call, even if a message was already resolved.
    	if (!messagePriority) {
	    	if (messageService == null) {
	    		// A missing service leaves this placeholder text instead of throwing.
	    		message = "NotFoundMessageService";
	    	} else {
	    		// The locale is null when called through the one-argument overload.
	    		message = messageService.getMessage(msgCode, format, "", locale);
	    	}
    	}
    }

	/**
	 * Status의 StatusCode의 값을 설정한다<br>
	 * 개발자가 서비스에서 예외를 발생시킬 코드가 있는 경우! (모르는 경우는 설정하지 않아아도 됨)<br>
	 * -1000 이하의 값만 설정가능
	 * @param status Status
	 * @param code int
	 */
	public static void setUserDefineCode(Status status, int code) {
		// Codes above -1000 are silently ignored, which keeps -900..0 for the built-in codes. For
		// example, -1000 is accepted and -999 leaves the code unchanged. msgCode and message are
		// never touched.
		if (code <= -1000) status.code = code;
	}

	/**
	 * JSONObject형태의 Status<br>
	 * {@link JSONString} 인터페이스
	 * @return String
	 */
	@Override
	public String toJSONString() {
		JSONObject jObj = new JSONObject();
		// The message is not resolved here. Call setMessageByCode first, or the output carries
		// whatever message is currently set.
		jObj.put(CODE_KEY_NAME, code);
		jObj.put(MSGCODE_KEY_NAME, msgCode);
		jObj.put(MESSAGE_KEY_NAME, getMessage());
		return jObj.toString();
	}

	/**
	 * 상태를 String 형태로 출력(세부정보 표시)
	 * @return String
	 */
	public String toStatusString() {
		return toStatusString(true);
	}

	/**
	 * 상태를 String 형태로 출력<br>
	 * - INDENT 포함
	 * @param detail boolean 세부정보
	 * @return String
	 */
	public String toStatusString(boolean detail) {
		if (detail){
			// This is a multi-line form, with each field on its own line under "Status:".
			return new StringBuilder().append("Status:").append("\n        ").append(CODE_KEY_NAME).append("    : ")
					.append(code).append("\n        ").append(MSGCODE_KEY_NAME).append(" : ").append(msgCode)
					.append("\n        ").append(MESSAGE_KEY_NAME).append(" : ").append(getMessage()).toString();
		} else {
			// The short form is "OK" or "FAIL" followed by the code. For example, a DAO exception
			// gives "FAIL-600" and an untouched Status gives "FAIL-2".
			return isOk() ? OK_TEXT : FAIL_TEXT + code;
		}
	}

	@Override
	public String toString() {
		// toString is the JSON form, so logging or string concatenation emits JSON.
		return toJSONString();
	}
}
