package net.lanlalix.eiwaf.common;

/**
 * 시스템 예외 클래스
 */
public class StatusException extends RuntimeException {

	private static final long serialVersionUID = 4062054408866095953L;

	/**  [Status]  상태  */
	private Status status;

	/**  [Throwable]  예외  */
	private Throwable cause;

	/**
	 * 생성자
	 */
	public StatusException() {
		this((Status)null, null);
	}

	/**
	 * 생성자
	 * @param status 상태
	 */
	public StatusException(Status status) {
		this(status, null);
	}
	/**
	 * 생성자
	 * @param dummy 더미?
	 * @param message String
	 */
	private StatusException(StatusException dummy, String message) {
		super(message);
	}
	/**
	 * 생성자
	 * @param t Throwable
	 */
	public StatusException(Throwable t) {
		this(null, t);
	}

	/**
	 * 생성자
	 * @param status Status
	 * @param t Throwable
	 */
	public StatusException(Status status, Throwable t) {
		// The exception's own message is always the class name, not the status text.
		super(StatusException.class.getName(), t);
		if (status == null) {
			// A null status becomes the unknown-exception status, so getStatus() never returns
			// null.
			this.status = Status.getStatusUnknownException();
		} else {
			this.status = status;
		}
		if (t == null) {
			// Without a cause, a private-constructed exception carrying the status text is used as
			// the cause. That instance's own status field is null.
			t = new StatusException(null, this.status.toStatusString());
		}
		this.cause = t;

	}

	/**
	 * 상태 리턴
	 * @return Status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * 예외 리턴
	 * @return Throwable
	 */
	@Override
	public Throwable getCause() {
		// A real cause passed to super wins. Otherwise the stored fallback is returned.
		Throwable t = super.getCause();
		if (t == null) {
			return cause;
		} else {
			return t;
		}
	}
}
