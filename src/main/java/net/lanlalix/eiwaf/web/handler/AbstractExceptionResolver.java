package net.lanlalix.eiwaf.web.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.common.logging.LogObject;
import net.lanlalix.eiwaf.service.resource.MessageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 예외 처리자 추상 클래스이다.
 */
public abstract class AbstractExceptionResolver extends LogObject implements HandlerExceptionResolver {
    private static final long serialVersionUID = -3361985183654655165L;

    /** 예외 발생에 대한 ModelAndView(모델)에서의 데이터 명칭 */
    private static final String REQUEST_EXCEPTION_NAME = "javax.servlet.error.exception";

    /** 공통 에러페이지의 명칭 */
    public static final String ERROR_VIEW_NAME = "error";

    /**
     * Used when the subclass result has no view and when a new ModelAndView is created after a
     * failure.
     */
    private String errorView = ERROR_VIEW_NAME;

    @Autowired
    private MessageService messageService;

    public AbstractExceptionResolver() {
        super();
    }

    public AbstractExceptionResolver(String loggerName) {
        super(loggerName);
    }

    /**
     * 에러페이지명을 지정한다.<br />
     *
     * @param errorView 설정할 에러페이지명
     */
    public void setErrorView(String errorView) {
        this.errorView = errorView;
    }

    /**
     * 에러페이지명을 얻는다.<br />
     *
     * @return 설정된 에러페이지명
     */
    protected String getErrorView() {
        return errorView;
    }

    /**
     * 발생된 예외에 대한 처리자이다.
     *
     * @param request HttpServletRequest 정보
     * @param response HttpServletResponse 정보
     * @param handler 예외가 발생된 요청처리핸들러
     * @param ex 예외내용
     * @return 예외에 대한 ModelAndView(모델)
     */
    @Override
    public final ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {

        // The result is cast, so the context stored for the request must be a
        // RuntimeRequestContext.
        RuntimeRequestContext requestContext = (RuntimeRequestContext) RuntimeRequestContext.getRequestContext(request, true);
        ModelAndView modelAndView = null;
        StatusException statusException;

        try {
            // A null subclass result makes getModelMap throw. The catch below then builds a
            // ModelAndView on errorView.
            modelAndView = resolveException(request, response, handler, ex, requestContext);
            ModelMap modelMap = modelAndView.getModelMap();
            // This is the standard servlet error attribute name, so error views can read the
            // exception from it.
            Throwable exception = (Throwable) modelMap.get(REQUEST_EXCEPTION_NAME);

            // modelAndView에 예외가 없을 수 있다.
            if (exception == null) {
                // 로그 처리
                if (isInfoEnabled()) {
                    info("AbstractHandlerExceptionResolver: NotFoundException");
                }

                // With no exception in the model a default StatusException is stored, so the view
                // always finds one.
                statusException = new StatusException();
                setModelAndViewException(modelAndView, statusException);
            } else if (exception instanceof StatusException) {
                statusException = (StatusException) exception;
            } else {
                // Any other throwable is wrapped with the system-exception status and kept as the
                // cause.
                statusException = new StatusException(Status.getStatusSystemException(), exception);
            }
        } catch (Throwable t) {
            // 로그 처리
            if (isInfoEnabled()) {
                info("AbstractHandlerExceptionResolver: UnkownException");
            }

            // StatusException으로 감싼다.
            statusException = new StatusException(t);

            // If the subclass returned a ModelAndView and a later step threw, that ModelAndView is
            // reused.
            if (modelAndView == null) {
                modelAndView = new ModelAndView(errorView);
            }

            setModelAndViewException(modelAndView, statusException);
        }

        if (!modelAndView.hasView()) {
            // 뷰가 지정되지 않은 경우..
            modelAndView.setViewName(errorView);
        }

        // The status goes to both the context and the model under the same key that postHandle
        // uses.
        Status status = statusException.getStatus();

        requestContext.setStatus(status);
        modelAndView.addObject(Status.REQUEST_NAME, status);

        // The message is set on the same Status object already added to the model, so the view
        // sees it.
        status.setMessageByCode(messageService, requestContext.getLocale());

        if (isDebugEnabled()) {
            debug("\n################################## Status ##################################\n" +
                        status.toStatusString() + "\n################################## Status ##################################");
        }

        // 예외를 로그에 출력한다.
        resolverPrintStackTrace(statusException);

        return modelAndView;
    }

    /**
     * modelAndView(모델)에서의 예외 데이터를 설정한다.<br />
     *
     * @param modelAndView 예외에 대한 modelAndView(모델)
     * @param t 발생된 예외내용
     */
    protected void setModelAndViewException(ModelAndView modelAndView, Throwable t) {
        modelAndView.addObject(REQUEST_EXCEPTION_NAME, t);
    }

    /**
     * 발생된 예외를 로그에 출력한다.<br />
     * 기본은 StatusException의 원인 예외를 출력한다.<br />
     *
     * @param ex StatusException 예외 내용
     */
    protected void resolverPrintStackTrace(StatusException ex) {
        // Only the cause is logged. A StatusException created without a cause logs a null
        // throwable.
        error(this.getClass() + ": ", ex.getCause());
    }

    /**
     * Subclasses must return a non-null ModelAndView; they may put the exception under the servlet
     * error attribute.
     */
    protected abstract ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e, RuntimeRequestContext requestContext);

}
