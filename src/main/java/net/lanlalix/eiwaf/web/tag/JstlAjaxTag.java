package net.lanlalix.eiwaf.web.tag;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;
import net.lanlalix.eiwaf.web.view.InternalResourceViewResolver;
import net.sf.json.JSONObject;

/**
 * <pre>
 * JSTL 항목을 AJAX 방식으로 처리하기 위한 항목으로 포워드 JSP에서 다음과 같이 처리합니다.
 * {@link net.lanlalix.eiwaf.web.view.InternalResourceViewResolver#JSTLAJAX_TEMPLATE_REQUEST_NAME}
 * 
 *  forward 정보
 *  reqeustName을 Content로, Status를 Status로 JSON 형태로 전달
 *  Param이 있을 경우 내부 항목에 설정
 * </pre>
 * 
 * <pre>
 * DAO 처리
 * &lt;pre&gt;
 * public void setJSTLAjax() {
 * 
 *     Map<String, Object> model = new HashMap<String, Object>();
 * 
 *     model.put(&quot;OK&quot;, &quot;&quot;);
 *     requestContext.setView(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_PATH, model);
 * }
 * &lt;pre&gt;
 * 
 * View JSP 처리
 * &lt;pre&gt;
 * &lt;j:template&gt;
 *     &lt;c:set var=&quot;temp_tel&quot; value=&quot;&quot;/&gt;
 *     
 *     &lt;c:forEach var=&quot;data&quot; items=&quot;${ResultVO.telephoneList}&quot; varStatus=&quot;index&quot;&gt;
 *         &lt;c:set var=&quot;temp_tel&quot; value=&quot;${data.telephone}&quot;/&gt;
 *         &lt;c:out value=&quot;${temp_tel}&quot;/&gt;&lt;br&gt;
 *     &lt;/c:forEach&gt;
 *     
 *     &lt;j:content&gt;
 * 			    &lt;input type=&quot;hidden&quot; name=&quot;resultMessage&quot; value=&quot;${temp_tel}&quot; /&gt;
 * 			&lt;/j:content&gt;
 * 			    &lt;j:param name=&quot;message&quot; value=&quot;${temp_tel}&quot; /&gt;
 * 				&lt;j:param name=&quot;size&quot; value=&quot;${fn:length(ResultVO.telephoneList)}&quot; /&gt;
 * 				&lt;j:param name=&quot;stringValue&quot; value=&quot;The quick brown fox jumps over the lazy dog&quot; /&gt;
 * &lt;/j:template&gt;
 * </pre>
 * 
 * @see net.lanlalix.eiwaf.web.tag.JstlAjaxParamTag
 * @see net.lanlalix.eiwaf.web.tag.JstlAjaxTemplateTag
 * 
 *
 */
public class JstlAjaxTag extends BodyTagSupport {

    private static final long serialVersionUID = 2708437388192017293L;

    /**
     * Content name
     */
    public static final String CONTENT_NAME = "Content";

    /**
     * Param name
     */
    public static final String PARAM_NAME = "Param";

    /**
     * Name
     */
    private String name;

    /**
     * Constructor (JstlAjaxTag)
     */
    public JstlAjaxTag() {
        super();
        init();
    }

    private void init() {
        name = null;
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
     * 내부 데이터가 필요할 경우에 사용
     * 
     * @param jsonObject
     * @throws Exception
     */
    protected void redefineJSONObject(JSONObject jsonObject) throws Exception {

    }

    /**
     * doStartTag
     * 
     * @throws JspException
     * @return int
     */
    public int doStartTag() throws JspException {

        // The body is only buffered when the name matches the request-scope attribute under
        // JSTLAJAX_TEMPLATE_REQUEST_NAME. Every other instance skips its body and produces no
        // output.
        boolean hasAfterBody = name.equals(pageContext.getAttribute(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_REQUEST_NAME, PageContext.REQUEST_SCOPE));

        if (hasAfterBody) {
            return EVAL_BODY_BUFFERED;
        }

        return SKIP_BODY;
    }

    /**
     * doAfterBody
     * 
     * @throws JspException
     * @return int
     */
    public int doAfterBody() throws JspException {

        RequestContext requestContext = RuntimeRequestContext.getRequestContext((HttpServletRequest) pageContext.getRequest());

        // The JSON always carries the request status and the buffered body under Content. Param is
        // added only when params exist.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(Status.REQUEST_NAME, requestContext.getStatus());
        jsonObject.put(CONTENT_NAME, getBodyContent().getString());

        // The map is read when this body ends, so it holds only the param tags that have already
        // run.
        Map<String, Object> paramMap = JstlAjaxParamTag.getParamMap(pageContext);

        if (paramMap != null) {
            jsonObject.put(PARAM_NAME, paramMap);
        }

        // 내부 데이터가 필요할 경우....
        try {
            // Subclasses can override redefineJSONObject to add or change entries after the
            // standard keys are set. Anything it throws is wrapped as ReDefineException.
            redefineJSONObject(jsonObject);
        } catch (Throwable t) {
            throw new JspException("ReDefineException", t);
        }

        // This tag never prints the JSON itself. The JSON is handed to the enclosing template tag,
        // and without one nothing is written.
        JstlAjaxTemplateTag tag = (JstlAjaxTemplateTag) findAncestorWithClass(this, JstlAjaxTemplateTag.class);

        if (tag != null) {
            tag.setContent(jsonObject.toString());
        }

        // Returning SKIP_BODY evaluates the body only once.
        return SKIP_BODY;
    }
}
