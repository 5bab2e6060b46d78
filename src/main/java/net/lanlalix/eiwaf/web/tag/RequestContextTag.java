package net.lanlalix.eiwaf.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;

/**
 * Publishes the RequestContext for the current request as a page attribute named by the id
 * attribute.
 */
public class RequestContextTag extends TagSupport {
	private static final long serialVersionUID = -5222676554268825940L;
	
	private boolean newRequestData;
	private boolean newStatus;

	/**
	 * Constructor for RequestContextTag.
	 */
	public RequestContextTag() {
		super();
		init();
	}

	/**
	 * Initialize this tag
	 */
	private void init() {
		newRequestData = false;
		newStatus = false;
	}

	/**
	 * Reset this tag on release.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release() {
		super.release();
		init();
	}
	
	public void setNewRequestData(boolean newRequestData) {
		this.newRequestData = newRequestData;
	}
	
	public void setNewStatus(boolean newStatus) {
		this.newStatus = newStatus;
	}
	
	/**
	 * Called on a Start Tag.
	 * 
	 * @return int evaluation directive to continue with next tag
	 * @throws JspException
	 *             if an error occurred while processing this tag
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		try {
			// The page-scope name must match the variable declared by RequestContextTei, which
			// also uses id.
			pageContext.setAttribute(id, RuntimeRequestContext.getRequestContext(
					(HttpServletRequest)pageContext.getRequest(), newRequestData, newStatus));
		} catch (Throwable t) {
			throw new JspException(this.getClass() + " failed", t);
		}

		// The tag has no body output; the context is reached through the variable.
		return TagSupport.SKIP_BODY;
	}
}
