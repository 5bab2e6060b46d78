package net.lanlalix.eiwaf.web.tag;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <pre>
 * JSON Object에 Param을 설정하는 Tag
 * 
 * Sample:
 *     see. net.lanlalix.eiwaf.web.tag.JstlAjaxTemplateTag
 *     
 * </pre>
 * 
 * @see net.lanlalix.eiwaf.web.tag.JstlAjaxTemplateTag
 * 
 *
 */
public class JstlAjaxParamTag extends BodyTagSupport {

    private static final long serialVersionUID = 2708437388192017293L;

    /**
     * PARAM request name
     */
    private static final String PARAM_REQUEST_NAME = JstlAjaxParamTag.class.getName() + "PARAM_REQUEST_NAME";

    /**
     * Name
     */
    private String name;

    /**
     * Value
     */
    private Object value;

    /**
     * Constructor (JstlAjaxParamTag)
     */
    public JstlAjaxParamTag() {
        super();
        init();
    }

    private void init() {
        name = null;
        value = null;
    }

    /**
     * Tag release
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     */
    @Override
    public void release() {
        super.release();
        init();
    }

    /**
     * name
     * 
     * @param name {@link #name}
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * value
     * 
     * @param value {@link #value}
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * doEndTag
     * 
     * @throws JspException
     * @return int
     */
    public int doEndTag() throws JspException {

        // All param tags on a page share one map kept in page scope. The first param tag creates
        // it and stores it under a class-qualified attribute name.
        Map<String, Object> paramMap = getParamMap(pageContext);

        if (paramMap == null) {
            paramMap = new HashMap<String, Object>();
            pageContext.setAttribute(PARAM_REQUEST_NAME, paramMap);
        }

        // A repeated name replaces the earlier value. A null value is stored as it is.
        paramMap.put(name, value);

        // The body is never evaluated, because only the name and value attributes are used.
        return SKIP_BODY;
    }

    /**
     * getParamMap
     * 
     * @param pageCtxt {@link javax.servlet.jsp.PageContext}
     * @return Map<String, Object>
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> getParamMap(PageContext pageCtxt) {
        // Returns null until a param tag has run on this page. It is package-private so
        // JstlAjaxTag can read the map.
        return (Map<String, Object>) pageCtxt.getAttribute(PARAM_REQUEST_NAME);
    }
}
