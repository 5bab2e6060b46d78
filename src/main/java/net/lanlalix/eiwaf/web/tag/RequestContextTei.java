/*
 * Tells the JSP container that the tag creates one scripting variable, named by its id attribute
 * and typed as RequestContext.
 */
package net.lanlalix.eiwaf.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import net.lanlalix.eiwaf.web.RequestContext;

public class RequestContextTei extends TagExtraInfo {

	/**
	 * Constructor for RequestContextTei.
	 */
	public RequestContextTei() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagExtraInfo#getVariableInfo(javax.servlet.jsp.tagext.TagData)
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo[] result = new VariableInfo[1];
		String id = data.getAttributeString("id");
		String type = RequestContext.class.getName();
		// true declares a new variable; AT_END makes it usable only after the end tag, once
		// RequestContextTag's doStartTag has stored it in page scope.
		result[0] = new VariableInfo(id, type, true, VariableInfo.AT_END);
		return result;
	}
}
