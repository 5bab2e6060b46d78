/*
 * Turns an exception raised while handling a request into a ModelAndView. A StatusException is
 * used as is, and any other exception is wrapped in one that carries the system-exception status.
 * The view is the JSON view when the request asks for JSON, else the inherited error view, and the
 * base class then puts the status exception into the model.
 */
package net.lanlalix.eiwaf.web.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.web.util.WebUtil;

import org.springframework.web.servlet.ModelAndView;

public class DefaultExceptionResolver extends AbstractExceptionResolver {
	private static final long serialVersionUID = -7725668714396258551L;
	public static final String JSON_VIEW_NAME = "jsonView";
	/**
	 * Defaults to "jsonView" and can be replaced by setJsonView; resolveException reads this field
	 * directly, so overriding getJsonView does not change the view it picks.
	 */
	private String jsonView = JSON_VIEW_NAME;
	
	public DefaultExceptionResolver() {
		super();
	}
	
	public DefaultExceptionResolver(String logger) {
		super(logger);
	}
	
	public void setJsonView(String jsonView) {
		this.jsonView = jsonView;
	}
	
	protected String getJsonView() {
		return jsonView;
	}
	
	/**
	 * A subclass can override this to change how a JSON request is detected.
	 */
	protected boolean isJsonView(HttpServletRequest request) {
		return WebUtil.isJson(request);
	}
	
	@Override
	protected ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex, RuntimeRequestContext requestContext) {
		ModelAndView modelAndView = new ModelAndView();
		StatusException statusException = null;
		
		if (ex instanceof StatusException) {
			statusException = (StatusException) ex;
		}
		else {
			// The original exception is kept as the cause, so the model always gets a
			// StatusException whatever was thrown.
			statusException = new StatusException(Status.getStatusSystemException(), ex);
		}
		
		if (isJsonView(request)) {
			modelAndView.setViewName(jsonView);
		}
		else {
			modelAndView.setViewName(getErrorView());
		}
		setModelAndViewException(modelAndView, statusException);
		
		return modelAndView;
	}
	
}
