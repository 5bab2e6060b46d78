package net.lanlalix.eiwaf.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.lanlalix.eiwaf.web.util.page.PageNavigator;

/**
 * Base for page navigator tags: collects the href and link fragments from nested tags, then
 * renders them in doEndTag through renderPageNavigator.
 */
public abstract class PageNavigatorTagSupport extends BodyTagSupport {
	private static final long serialVersionUID = -4141823626171607150L;
	/**
	 * Only the first occurrence is split on. For example "go(#page#);" gives navHref {"go(",
	 * ");"}.
	 */
	public static final String PAGE_SPLIT = "#page#"; // make your href as "href1&pnum=#page#href2";
	protected PageNavigator pageNav;
	protected String href;
	protected String first;
	protected String backUnit;
	protected String back;
	protected String next;
	protected String nextUnit;
	protected String last;

	/**
	 * Constructor for PageNavigatorTagSupport.
	 */
	public PageNavigatorTagSupport() {
		super();
		init();
	}

	/**
	 * Initialize this tag
	 */
	private void init() {
		pageNav = null;
		href = null;
		first = null;
		backUnit = null;
		back = null;
		next = null;
		nextUnit = null;
		last = null;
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
	
	public void setSource(PageNavigator pageNav) {
		this.pageNav = pageNav;
	}
	
	public void setHref(String href) {
		this.href = href;
	}
	
	public void setFirst(String first) {
		this.first = first;
	}
	
	public void setBackUnit(String backUnit) {
		this.backUnit = backUnit;
	}
	
	public void setBack(String back) {
		this.back = back;
	}
	
	public void setNext(String next) {
		this.next = next;
	}
	
	public void setNextUnit(String nextUnit) {
		this.nextUnit = nextUnit;
	}
	
	public void setLast(String last) {
		this.last = last;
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

		// The body is buffered but never printed; it is evaluated only so that nested tags can
		// push their fragments into this tag.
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
		try {
			JspWriter out = pageContext.getOut();
			
			// Precondition: href is set, normally by a nested HREF-type tag, and contains
			// PAGE_SPLIT. Any failure here is rethrown as JspException.
			int idx = href.indexOf(PAGE_SPLIT);
			String pHref = href.substring(0, idx);
			String sHref = href.substring(idx + PAGE_SPLIT.length());
			StringBuilder buff = new StringBuilder();
			renderPageNavigator(buff, new String[] { pHref, sHref });
			out.print(buff.toString());			

		} catch (Throwable t) {
			throw new JspException(this.getClass() + " failed", t);
		}

		return BodyTag.EVAL_PAGE;
	}
	
	/**
	 * navHref[0] is the text before the page marker and navHref[1] the text after it.
	 */
	protected abstract void renderPageNavigator(StringBuilder buff, String[] navHref);
	
	protected String getContextPath() {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// A context path ending in "/" is treated as root and yields "", so appended paths can
		// start with "/".
		return request.getContextPath().endsWith("/") ? "" : request.getContextPath();
	}
	
	protected void jsLink(StringBuilder buff, String content, String[] navHref, int gotopage) {
		jsLink(buff, content, navHref, gotopage, "");
	}
	
	protected void jsLink(StringBuilder buff, String content, String[] navHref, int gotopage, String attributes) {
		buff.append("<a href=\"#\" onclick=\"");
		// With navHref {"go(", ");"} and page 3, onclick becomes "go(3); return false;".
		buff.append(navHref[0]).append(gotopage).append(navHref[1]);
		buff.append(" return false;\" ").append(attributes).append(">");
		buff.append(content).append("</a>");
	}
}
