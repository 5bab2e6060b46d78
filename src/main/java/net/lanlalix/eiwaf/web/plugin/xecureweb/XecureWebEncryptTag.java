/*
 * JSP body tag that replaces its evaluated body with the XecureServlet encryption of that body,
 * written to the enclosing writer.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import xecure.servlet.XecureServlet;

public class XecureWebEncryptTag extends BodyTagSupport {
	private static final long serialVersionUID = -6181441384297931323L;
	/**
	 * This page-scope key is built from the class name, so every instance of this tag on one page
	 * reuses a single XecureServlet.
	 */
	private static final String XECURESERVLET_REQUEST_NAME = new StringBuilder().append(XecureWebEncryptTag.class.getName()).append("XECURESERVLET_REQUEST_NAME").toString();
	
	public XecureWebEncryptTag() {
		super();
		init();
	}

	private void init() {
	}

	public void release() {
		super.release();
		init();
	}

	public int doAfterBody() throws JspException {
		try {
			// The XecureServlet is created lazily by the first tag on the page and cached for the
			// tags after it.
			XecureServlet xservlet = (XecureServlet)pageContext.getAttribute(XECURESERVLET_REQUEST_NAME);
			if (xservlet == null) {
		        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
				xservlet = new XecureServlet(request, response);
				pageContext.setAttribute(XECURESERVLET_REQUEST_NAME, xservlet);
			}
	
			/*
			 * encrypt result
			 */
			getPreviousOut().print(xservlet.encrypt(getBodyContent().getString()));
	
			// Only the encrypted text reaches the enclosing writer, so the plain body never
			// appears on the page; SKIP_BODY stops any further body evaluation.
			return SKIP_BODY;
		} catch (Throwable t) {
			// Any failure, errors included, surfaces as a JspException.
			throw new JspException(this.getClass() + " failed", t);
		}
	}
}
