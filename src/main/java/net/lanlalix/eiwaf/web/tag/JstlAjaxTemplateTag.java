/*
 * Turns the output of a nested JstlAjaxTag into one JSON reply and writes it in place of the tag's
 * own body. The nested tag finds this tag as its ancestor and hands over its finished JSON string
 * through setContent. After the body has run, doAfterBody prints that string. If nothing was
 * handed over, it prints a view-exception status with an empty Content instead. If the body
 * throws, doCatch prints a similar error reply and logs the exception, and doFinally clears the
 * content so a pooled instance starts empty.
 */
package net.lanlalix.eiwaf.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;
import net.lanlalix.eiwaf.web.util.WebApplicationContextUtil;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * <pre>
 * JSTL 항목을 JSON 형태로 응답할 경우 필요한 template
 * JSTL의 경우 내부 변수를 사용하는데 문제가 되어, jstlAjax tag에서 jsp page라면 포함 시켜야하는 부분이다.
 * Exception 처리가 중요하다.
 * </pre>
 * 
 * @see net.lanlalix.eiwaf.web.tag.JstlAjaxParamTag
 * @see net.lanlalix.eiwaf.web.tag.JstlAjaxTag
 * 
 *
 */
public class JstlAjaxTemplateTag extends BodyTagSupport implements TryCatchFinally {

    private static final long serialVersionUID = -7630421110781340418L;

    /**
     * Logger
     */
    private static final Logger LOGGER = Logger.getLogger(JstlAjaxTemplateTag.class);

    /**
     * Message Service
     */
    private static MessageService messageService;

    /**
     * Content
     */
    private String content;

    /**
     * Constructor (JstlAjaxTemplateTag)
     */
    public JstlAjaxTemplateTag() {
        super();
        init();
    }

    private void init() {
        content = null;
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
     * content
     * 
     * @param content {@link #content}
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * doAfterBody
     * 
     * @throws JspException
     * @return int
     */
    public int doAfterBody() throws JspException {

        // Content stays null when no nested JstlAjaxTag ran its body, for example when no nested
        // tag's name matches the request attribute it checks in doStartTag.
        if (content == null) {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            RequestContext requestContext = RuntimeRequestContext.getRequestContext(request);

            Status status = Status.getStatusViewException("Empty content");

            status.setMessageByCode(getMessageService(request), requestContext.getLocale());

            JSONObject jsonObject = new JSONObject();

            // The reply keeps the same two keys as a normal JstlAjaxTag reply, so the client can
            // read either one the same way.
            jsonObject.put(Status.REQUEST_NAME, status);
            jsonObject.put(JstlAjaxTag.CONTENT_NAME, "");

            content = jsonObject.toString();
        }

        try {
            // getPreviousOut is the writer outside this tag's buffered body, so the body's own
            // text is not written here and only the JSON reaches the page.
            getPreviousOut().print(content);
        } catch (Throwable t) {
            throw new JspException(this.getClass() + " failed", t);
        }

        return SKIP_BODY;
    }

    /**
     * doCatch
     * 
     * @param throwable {@link java.lang.Throwable}
     * @throws Throwable
     */
    public void doCatch(Throwable throwable) throws Throwable {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        RequestContext requestContext = RuntimeRequestContext.getRequestContext(request, true);

        Status status = requestContext.getStatus();
        Status reStatus = null;

        // With no status on the request context a default view-exception status is used; otherwise
        // the existing ok flag and message are carried into the new status.
        if (status == null) {
            reStatus = Status.getStatusViewException();
        } else {
            reStatus = Status.getStatusViewException(status.isOk(), status.getMessage());
        }

        reStatus.setMessageByCode(getMessageService(request), requestContext.getLocale());

        JSONObject jsonObject = new JSONObject();

        jsonObject.put(Status.REQUEST_NAME, reStatus);
        jsonObject.put(JstlAjaxTag.CONTENT_NAME, "");

        try {
            // The throwable is logged but not rethrown, so under the TryCatchFinally contract the
            // page goes on after this tag.
            getPreviousOut().print(jsonObject);
            LOGGER.error(this.getClass() + " doCatch [try]", throwable);
        } catch (Throwable t) {
            LOGGER.error(this.getClass() + " doCatch [catch]", t);
        }
    }

    /**
     * doFinally
     */
    public void doFinally() {
        // A pooled instance starts its next use without the last content.
        init();
    }

    /**
     * getMessageService
     * 
     * @param request request
     * @return MessageService
     */
    private static MessageService getMessageService(HttpServletRequest request) {

        // The service is looked up once and kept in a static field, so every instance reuses the
        // first request's lookup.
        if (messageService == null) {
            messageService = WebApplicationContextUtil.getMessageService(request);
        }

        return messageService;
    }
}
