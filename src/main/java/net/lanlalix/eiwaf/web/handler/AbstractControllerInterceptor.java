package net.lanlalix.eiwaf.web.handler;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.service.resource.RequestData;
import net.lanlalix.eiwaf.service.resource.RequestDataService;
import net.lanlalix.eiwaf.util.StringUtil;
import net.lanlalix.eiwaf.web.AbstractUserEntity;
import net.lanlalix.eiwaf.web.util.WebUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;

/**
 * 요청 핸들러 인터셉터 추상 클래스이다.
 */
public abstract class AbstractControllerInterceptor extends AbstractHandlerInterceptor {
    private static final long serialVersionUID = 2867190328302654842L;

    /** 접근 시스템의 식별명칭을 얻을 때 실패한 경우의 문자열 */
    private static final String UNKNOW = "unknown";

    /** 사용자 정보가 없는 경우의 사용자 로그문자열 */
    private static final String UNKNOWUSER = "unknownUser|unknownUser";

    /** 로그문자열 구분문자 */
    private static final char LOGSPLIT = '|';

    /**
     * When false, requestDataService is never touched and a bare RuntimeRequestData is built from
     * the servlet path. The service is optional, so this must be false when no such bean is
     * injected.
     */
    private boolean useRequestDataService = true;

    @Autowired
    private MessageService messageService;

    @Autowired(required=false)
    private RequestDataService requestDataService;

    protected AbstractControllerInterceptor() {
        super();
    }

    protected AbstractControllerInterceptor(String loggerName) {
        super(loggerName);
    }

    public void setUseRequestDataService(boolean useRequestDataService) {
        this.useRequestDataService = useRequestDataService;
    }

    /**
     * Controller 수행전에 HttpRequest마다 수행되어 사전처리를 담당하는 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @return 요청처리를 계속 수행해야 할 경우는 true, 이외에는 false
     */
    @Override
    public final boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {

        // RequestContext 정보를 얻는다.
        RuntimeRequestContext requestContext = RuntimeRequestContext.getRuntimeRequestContext(request);

        // 요청에 대한 기본정보를 가져온다.
        RequestData requestData = getRequestData(request, handler, requestContext.getLocale());
        // The data pushed here is popped in afterCompletion. Spring calls afterCompletion only
        // when preHandle completed and returned true, so a false or throwing subclass preHandle
        // leaves it pushed.
        requestContext.pushRequestData(requestData);

        // 요청 사전처리를 진행한다.
        boolean isContinueHandle = preHandle(request, response, handler, requestContext);

        if (isDebugEnabled()) {
            // The elapsed time runs from the context's init time, so it includes work done before
            // this interceptor.
            debug(requestContext.getRequestPath() + ", PRE-HANDLE TIME:" + (System.currentTimeMillis() - requestContext.getInitTimeMillis()) + "ms");
        }

        return isContinueHandle;
    }

    /**
     * 후손 클래스들에서 구현해야 하는 HttpRequest 사전처리만을 위한 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param requestContext 요청 문맥 정보
     * @return 요청처리를 계속 수행해야 할 경우는 true, 이외에는 false
     */
    protected abstract boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler, RuntimeRequestContext requestContext) throws Exception;

    /**
     * Controller 수행후에 HttpRequest 결과마다 수행되어 사후처리을 담당하는 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param modelAndView Controller 처리결과 정보
     */
    @Override
    public final void postHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler, ModelAndView modelAndView) throws Exception {

        // 요청 문맥 정보를 얻는다.
        RuntimeRequestContext requestContext = RuntimeRequestContext.getRuntimeRequestContext(request);

        // 요청에 대한 사후처리를 진행한다.
        postHandle(request, response, handler, modelAndView, requestContext);

        // A handler that wrote the response itself leaves no modelAndView, and so no status.
        if (modelAndView == null) return;

        // postHandleAfter 사후처리를 진행한다.
        postHandleAfter(request, response, handler, modelAndView, requestContext);

        // A model without a Status under Status.REQUEST_NAME throws NullPointerException here.
        ModelMap modelMap = modelAndView.getModelMap();
        Status status = (Status) modelMap.get(Status.REQUEST_NAME);

        // 코드가 -2인 상태는 예외로 던진다.
        if (Status.NONE == status.getCode()) {
            // A status with code -2 is thrown before the context status, response page and message
            // are set.
            throw new StatusException(status);
        }

        requestContext.setStatus(status);
        requestContext.setResponsePage(modelAndView);

        // The message is resolved after the status is stored, using the client locale from the
        // context.
        status.setMessageByCode(messageService, requestContext.getLocale());

        if (isDebugEnabled()) {
            debug(requestContext.getRequestPath() + ", POST-HANDLE TIME:" + (System.currentTimeMillis() - requestContext.getInitTimeMillis()) + "ms");
            debug("\n################################## Status ##################################\n" +
                    status.toStatusString() + "\n################################## Status ##################################");
        }
    }

    /**
     * 후손 클래스들에서 구현해야 하는 HttpRequest 사후처리만을 위한 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param modelAndView Controller 처리결과 정보
     * @param requestContext 요청 문맥 정보
     */
    protected abstract void postHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler,
            ModelAndView modelAndView, RuntimeRequestContext requestContext) throws Exception;

    /**
     * Controller 수행후에 HttpRequest 결과마다 수행되어 사후처리을 담당하는 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param modelAndView Controller 처리결과 정보
     * @param requestContext 요청 문맥 정보
     */
    void postHandleAfter(HttpServletRequest request,
            HttpServletResponse response, Object handler,
            ModelAndView modelAndView, RuntimeRequestContext requestContext) throws Exception {
        // 하위 클래스에서 구현
    }

    /**
     * 요청처리가 완료된 후에 호출되는 메소드이다.<br />
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param ex 발생된 예외내용
     */
    @Override
    public final void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
            Exception ex) {

        RuntimeRequestContext requestContext = RuntimeRequestContext.getRuntimeRequestContext(request);

        // 요청 완료 후처리를 진행한다.
        afterCompletion(request, response, handler, ex, requestContext);

        // 요청 정보를 제거한다.
        requestContext.popRequestData();
    }

    /**
     * 후손 클래스들에서 구현해야 하는 요청 완료 후처리만을 위한 메소드이다.
     * 
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param handler 요청처리핸들러
     * @param ex 발생된 예외내용
     * @param requestContext 요청 문맥 정보
     */
    protected abstract void afterCompletion(HttpServletRequest request,
                                            HttpServletResponse response, Object handler, Exception ex,
                                            RuntimeRequestContext requestContext);

    /**
     * 접근 시스템의 식별명칭을 얻는다.
     *
     * @return 접근 시스템의 식별명칭
     */
    protected String getSystemName() {
        // This is the default for subclasses that do not override it; it fills the system-name
        // field of the access log.
        return UNKNOW;
    }

    /**
     * EIWAF 접근로그문자열을 얻는다.
     *
     * @param request HttpRequest 정보
     * @param response HttpResponse 정보
     * @param ex 예외내용
     * @param requestContext 요청 문맥 정보
     * @return EIWAF 접근로그문자열
     */
    protected String getAccessLog(HttpServletRequest request, HttpServletResponse response, Exception ex, RuntimeRequestContext requestContext) {
        // 서버IP|클라이언트IP|시스템명|사용자정보|요청키|요청패턴|상태|응답페이지|응답결과(OK/FAIL)|응답시간
        Status status = requestContext.getStatus();

        // 접근로그 문자열을 만든다.
        return WebUtil.getServerIp() + LOGSPLIT +
               requestContext.getClientIp() + LOGSPLIT +
               getSystemName() + LOGSPLIT +
               toUserEntityString(requestContext) + LOGSPLIT +
               requestContext.getRequestKey() + LOGSPLIT +
               requestContext.getRequestPattern() + LOGSPLIT +
               (status == null ? UNKNOW : status.toStatusString(false)) + LOGSPLIT +
               StringUtil.nvl(requestContext.getResponsePage(), UNKNOW) + LOGSPLIT +
               (ex != null ? "FAIL" : "OK") + LOGSPLIT +
               (System.currentTimeMillis() - requestContext.getInitTimeMillis());
    }

    /**
     * EIWAF 사용자정보를 로그를 위한 문자열 형태로 변환한다.
     * 
     * @param requestContext 요청 문맥 정보
     * @return 변환된 로그를 위한 사용자정보 문자열
     */
    protected String toUserEntityString(RuntimeRequestContext requestContext) {
        // Per RequestContext, this is the service's user entity, or the inner entity when none is
        // used.
        AbstractUserEntity userEtt = requestContext.getOuterUserEntity();

        if (userEtt != null) {
            return userEtt.toUserEntityString();
        }

        // UNKNOWUSER fills two '|'-separated fields of the access log line.
        return UNKNOWUSER;
    }

    /**
     * 현재 요청에 대한 정보를 얻는다.
     * 
     * @param request HttpRequest 정보
     * @param handler 요청처리핸들러 정보
     * @param locale 클라이언트의 지역정보
     * @return 요청 정보
     */
    private RequestData getRequestData(HttpServletRequest request, Object handler, Locale locale) {

        String servletPath = request.getServletPath();

        if (useRequestDataService) {
            // A cached entry is returned without locking, so lookups for known paths do not
            // contend.
            RequestData requestData = requestDataService.getRequestData(servletPath);
            // 이미 존재하는 경우는 동기화 없이 반환한다.
            if (requestData != null) {
                return requestData;
            }

            // A miss goes to the synchronized overload, which locks this interceptor instance.
            // Concurrent first requests for any path are therefore serialized.
            return getRequestData(servletPath, handler, locale);
        }

        return new RuntimeRequestData(servletPath);
    }

    /**
     * 현재 요청에 대한 정보를 동기화하여 얻는다.
     * 
     * @param servletPath 현재 요청경로
     * @param handler 요청처리핸들러 정보
     * @param locale 클라이언트의 지역정보
     * @return 요청 정보
     */
    private synchronized RequestData getRequestData(String servletPath, Object handler, Locale locale) {

        // This uses the two-argument lookup, with the handler, only while holding the instance
        // lock.
        return requestDataService.getRequestData(servletPath, handler);
    }

}
