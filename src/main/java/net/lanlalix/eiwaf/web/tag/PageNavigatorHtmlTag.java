package net.lanlalix.eiwaf.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Child tag that hands its body text to the nearest enclosing PageNavigatorTagSupport as one
 * navigator fragment, chosen by type.
 */
public class PageNavigatorHtmlTag extends BodyTagSupport {
	private static final long serialVersionUID = -3498452635801196193L;
	public static final String TYPE_HREF = "HREF";
	public static final String TYPE_FIRST = "FIRST";
	public static final String TYPE_BACKUNIT = "BACKUNIT";
	public static final String TYPE_BACK = "BACK";
	public static final String TYPE_NEXT = "NEXT";
	public static final String TYPE_NEXTUNIT = "NEXTUNIT";
	public static final String TYPE_LAST = "LAST";

	protected String type;

	/**
	 * Constructor for PageNavigatorHtmlTag.
	 */
	public PageNavigatorHtmlTag() {
		super();
		init();
	}

	/**
	 * Initialize this tag
	 */
	private void init() {
		type = null;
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

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Called on a Start Tag.
	 * 
	 * @return int evaluation directive to continue with next tag
	 * @throws JspException
	 *             if an error occurred while processing this tag
	 * @see javax.servlet.jsp.tagext.BodyTag#doStartTag()
	 */
	public int doStartTag() throws JspException {

		// Buffered so that doEndTag can read the body as a string; the body is never written to
		// the page.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Called on an End Tag.
	 * 
	 * @return int evaluation directive to continue processing JSP page
	 * @throws JspException
	 *             if an error occurred while processing this tag
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		// The child's doEndTag runs before the parent's, so the fragment is set before the parent
		// renders. With no such ancestor the body is dropped.
		PageNavigatorTagSupport tag = (PageNavigatorTagSupport) findAncestorWithClass(this, PageNavigatorTagSupport.class);
		if(tag != null) {
			// An empty body sets no body content and gives an empty fragment.
			String src = getBodyContent() == null ? "" : getBodyContent().getString();
			// Type is matched ignoring case; a null or unknown type drops the body.
			if(TYPE_HREF.equalsIgnoreCase(type)) {
				tag.setHref(src);
			} else if(TYPE_FIRST.equalsIgnoreCase(type)) {
				tag.setFirst(src);
			} else if(TYPE_BACKUNIT.equalsIgnoreCase(type)) {
				tag.setBackUnit(src);
			} else if(TYPE_BACK.equalsIgnoreCase(type)) {
				tag.setBack(src);
			} else if(TYPE_NEXT.equalsIgnoreCase(type)) {
				tag.setNext(src);
			} else if(TYPE_NEXTUNIT.equalsIgnoreCase(type)) {
				tag.setNextUnit(src);
			} else if(TYPE_LAST.equalsIgnoreCase(type)) {
				tag.setLast(src);
			}
		}

		return BodyTag.EVAL_PAGE;
	}
}
