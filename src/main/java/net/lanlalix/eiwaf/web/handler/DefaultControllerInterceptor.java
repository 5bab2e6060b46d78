/*
 * Default controller interceptor that fills in the hooks of its abstract parent, whose final
 * preHandle, postHandle and afterCompletion call them. It lets every request continue and does no
 * post-processing of its own. It adds a template name to the model for jstl-ajax views and writes
 * the access log as a stat entry once the request completes.
 */
package net.lanlalix.eiwaf.web.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.web.view.InternalResourceViewResolver;

import org.springframework.web.servlet.ModelAndView;

/**
 * Default 요청 핸들러 인터셉터 클래스이다.
 */
public class DefaultControllerInterceptor extends AbstractControllerInterceptor {
    private static final long serialVersionUID = 6400892535373631682L;

    public DefaultControllerInterceptor() {
        super();
    }

    public DefaultControllerInterceptor(String loggerName) {
        super(loggerName);
    }

    /**
     * Always true, so the handler chain runs for every request.
     */
    @Override
    protected boolean preHandle(HttpServletRequest request, HttpServletResponse response,
            Object handler, RuntimeRequestContext requestContext) throws Exception {
        // 계속적으로 요청 처리 핸들러를 수행한다.
        return true;
    }

    /**
     * Left empty, so all post-handler work here happens in postHandleAfter.
     */
    @Override
    protected void postHandle(HttpServletRequest request,
            HttpServletResponse response, Object handler,
            ModelAndView modelAndView, RuntimeRequestContext requestContext) throws Exception {
    }

    /**
     * Final, so subclasses cannot change how the template name is extracted. It is not called for
     * a null modelAndView.
     */
    @Override
    final void postHandleAfter(HttpServletRequest request,
            HttpServletResponse response, Object handler,
            ModelAndView modelAndView, RuntimeRequestContext requestContext) throws Exception {

        // jstl-ajax 뷰인 경우 템플릿 이름을 모델에 추가한다.
        String viewName = modelAndView.getViewName();

        // A ModelAndView built from a View object rather than a name has no view name, so there is
        // nothing to inspect.
        if (viewName == null) {
            return;
        }

        // The template name is the text between the jstl-ajax prefix and the first split
        // character.
        if (viewName.startsWith(InternalResourceViewResolver.JSTLAJAX_URL_PREFIX)) {
            int idx = viewName.indexOf(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_SPLIT_CHAR);
            String templateName;

            if (idx > -1) {
                templateName = viewName.substring(InternalResourceViewResolver.JSTLAJAX_URL_PREFIX.length(), idx);
            } else {
                // Without a split character, the default template name is used.
                templateName = InternalResourceViewResolver.JSTLAJAX_TEMPLATE_DEFAULT_NAME;
            }

            // Stored in the model so the view can pick the template before the parent reads the
            // status.
            modelAndView.addObject(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_REQUEST_NAME, templateName);
        }

    }

    /**
     * 요청처리 후에 접근로그를 남긴다.
     */
    @Override
    protected void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex, RuntimeRequestContext requestContext) {

        // 시스템의 접근로그를 통계 로그로 남긴다.
        stat(getAccessLog(request, response, ex, requestContext));
    }

}
