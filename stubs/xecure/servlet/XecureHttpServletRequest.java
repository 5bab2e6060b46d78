/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request carrying its client's encryption session.
 */
public class XecureHttpServletRequest extends HttpServletRequestWrapper {
	private final XecureSession session;

	public XecureHttpServletRequest(HttpServletRequest request, XecureSession session) {
		super(request);
		this.session = session;
	}

	public XecureSession getXecureSession() {
		return session;
	}
}
