/*
 * Fills handler method parameters declared exactly as RequestContext or RuntimeRequestContext with
 * the context stored on the current request. Any other type goes to resolveArgumentOthers, which
 * returns UNRESOLVED unless a subclass overrides it.
 */
package net.lanlalix.eiwaf.web.handler;

import javax.servlet.http.HttpServletRequest;

import net.lanlalix.eiwaf.web.RequestContext;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

public class RequestContextArgumentResolver implements WebArgumentResolver {

	public final Object resolveArgument(MethodParameter methodParameter, NativeWebRequest webRequest) throws Exception {
		
		Class<?> type = methodParameter.getParameterType();
		
		if (type.equals(RequestContext.class) || type.equals(RuntimeRequestContext.class)) {
			HttpServletRequest request = (HttpServletRequest) webRequest.getNativeRequest();
			// This only looks the context up and never creates one, so the argument is null if
			// nothing stored a context on this request before.
			return RuntimeRequestContext.findRequestContext(request);
		} else {
			return resolveArgumentOthers(methodParameter, webRequest);
		}
	}
	
	/**
	 * resolveArgument is final, so a subclass adds other parameter types here.
	 */
	public Object resolveArgumentOthers(MethodParameter methodParameter, NativeWebRequest webRequest) throws Exception {
		return UNRESOLVED;
	}
	
}
