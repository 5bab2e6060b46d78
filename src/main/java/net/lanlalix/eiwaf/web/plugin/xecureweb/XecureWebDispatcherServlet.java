/*
 * Routes Spring MVC requests either through a XecureServlet wrapper or straight to the inherited
 * dispatch, using a pattern read once in init. The pattern and a XecureConfig are stored in static
 * fields that every instance shares, and doDispatch reads them on each request. With the all
 * pattern, every request is wrapped. Otherwise a request is wrapped only when its servlet path
 * extension matches or it carries a non-empty q parameter.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.util.StringUtil;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;

import org.springframework.web.servlet.DispatcherServlet;

import xecure.servlet.XecureConfig;
import xecure.servlet.XecureServlet;

public class XecureWebDispatcherServlet extends DispatcherServlet {
	private static final long serialVersionUID = 1136231492921619410L;
	private static final String XECUREWEB_REQUEST_PATTERN_ALL = "*";
	private static final String XECUREWEB_REQUEST_PATTERN_PARAMNM = "q";
	private static final String XECUREWEB_REQUEST_PATTERN_DOT = ".";
	/**
	 * Holds either the constant * itself or a dot plus the configured extension. Because it is
	 * static, the last init to run sets it for every instance.
	 */
	private static String xecureWebRequestPattern;
	private static XecureConfig xecureConfig;
	public static final String INIT_PARAM_XECUREWEB_REQUEST_PATTERN = "xecureWebRequestPattern";


	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// Passes * to nvl3 as the fallback for the init parameter; a configured xw becomes .xw
		// below.
		String pattern = StringUtil.nvl3(config.getInitParameter(INIT_PARAM_XECUREWEB_REQUEST_PATTERN), XECUREWEB_REQUEST_PATTERN_ALL);
		if (XECUREWEB_REQUEST_PATTERN_ALL.equals(pattern)) {
			xecureWebRequestPattern = XECUREWEB_REQUEST_PATTERN_ALL;
		} else {
			xecureWebRequestPattern = XECUREWEB_REQUEST_PATTERN_DOT + pattern;
		}
		
		// Any Throwable from building the config, including errors, is wrapped in a
		// ServletException so the failure surfaces from init.
		try {
			xecureConfig = new XecureConfig();
		} catch (Throwable t) {
			throw new ServletException(getClass() + " init fail", t);
		}
	}

	@Override
	protected void doDispatch(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Runs on the container's original request, before any wrapping.
		RuntimeRequestContext.init(request);
		
		// *
		if (xecureWebRequestPattern == XECUREWEB_REQUEST_PATTERN_ALL) {
			doDispatchXecureWebServlet(request, response);
			
		// *.xw
		} else {
			// XecureWeb Request Pattern | q
			if (isXecureWebRequestPattern(request) || !StringUtil.isNullOrEmpty(request.getParameter(XECUREWEB_REQUEST_PATTERN_PARAMNM))) {
				doDispatchXecureWebServlet(request, response);				
				
			} else {
				super.doDispatch(request, response);
			}
		}
	}

	private void doDispatchXecureWebServlet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		XecureServlet xecureServlet = new XecureServlet(xecureConfig, request, response);
		
		// Handlers and views downstream receive the wrapper's request and response in place of the
		// container's.
		super.doDispatch(xecureServlet.request, xecureServlet.response);
	}
	
	/**
	 * Does the servlet path extension match the configured xecureWebRequestPattern ?
	 */
	private boolean isXecureWebRequestPattern(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		// Takes the last dot, so /a/b.c.xw yields .xw. A dot at index 0, or no dot at all, gives
		// false.
		int idx = servletPath.lastIndexOf(XECUREWEB_REQUEST_PATTERN_DOT);
		if (idx > 0) return xecureWebRequestPattern.equals(servletPath.substring(idx));
		
		return false;
	}
}
