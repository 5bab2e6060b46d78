/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xecure.crypto.Cipher;

/**
 * Wraps a request in an XecureHttpServletRequest whose session id is the "q" parameter up to
 * ';', and passes the response on.
 */
public class XecureServlet {
	public final XecureHttpServletRequest request;
	public final HttpServletResponse response;

	public XecureServlet(HttpServletRequest request, HttpServletResponse response) throws XecureServletException {
		this(new XecureConfig(), request, response);
	}

	public XecureServlet(XecureConfig config, HttpServletRequest request, HttpServletResponse response) throws XecureServletException {
		if (request instanceof XecureHttpServletRequest) {
			this.request = (XecureHttpServletRequest) request;
		} else {
			String q = request.getParameter("q");
			int idx = (q == null) ? -1 : q.indexOf(';');
			String sid = (idx < 0) ? q : q.substring(0, idx);
			if (sid == null || sid.length() == 0) {
				throw new XecureServletException("no session id");
			}
			String userAgent = request.getHeader("User-Agent");
			this.request = new XecureHttpServletRequest(request, new XecureSession(config, sid, "/", userAgent));
		}
		this.response = response;
	}

	/**
	 * Encrypts the text for this request's session.
	 */
	public String encrypt(String plainText) throws Exception {
		XecureSession session = request.getXecureSession();
		return new Cipher(session.getXecureConfig(), response.getCharacterEncoding()).BlockEncrypt(session, plainText);
	}
}
