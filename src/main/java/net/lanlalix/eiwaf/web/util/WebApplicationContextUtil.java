/*
 * Finds the Spring WebApplicationContext for a request and fetches beans from it by name. Typed
 * getters fetch resource services whose bean names come from ResourceType or
 * ResourceEventListener.NAME. Every lookup goes through getWebApplicationContext, which tries the
 * request first and falls back to the root context held by the ServletContext.
 */
package net.lanlalix.eiwaf.web.util;

import javax.servlet.http.HttpServletRequest;

import net.lanlalix.eiwaf.service.resource.CodeService;
import net.lanlalix.eiwaf.service.resource.ConfigService;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.service.resource.PropertiesService;
import net.lanlalix.eiwaf.service.resource.RequestDataService;
import net.lanlalix.eiwaf.service.resource.ResourceEventListener;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.service.resource.UserDefineServiceSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.support.RequestContextUtils;

public class WebApplicationContextUtil {

	public static Object getBean(HttpServletRequest request, String beanName) {
		return WebApplicationContextUtil.getWebApplicationContext(request).getBean(beanName);
	}

	/**
	 * Spring throws rather than returning null when no bean has this name or the bean isn't
	 * assignable to paramClass.
	 */
	public static <T extends Object> T getBean(HttpServletRequest request, String beanName, Class<T> paramClass) {
		return WebApplicationContextUtil.getWebApplicationContext(request).getBean(beanName, paramClass);
	}

	public static CodeService getCodeService(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceType.CODE.getName(), CodeService.class);
	}

	public static ConfigService getConfigService(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceType.CONFIG.getName(), ConfigService.class);
	}

	public static MessageService getMessageService(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceType.MESSAGE.getName(), MessageService.class);
	}

	public static PropertiesService getPropertiesService(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceType.PROPERTIES.getName(), PropertiesService.class);
	}
	
	public static RequestDataService getRequestDataService(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceType.REQUESTDATA.getName(), RequestDataService.class);
	}

	public static ResourceEventListener getResourceEventListener(HttpServletRequest request) {
		return WebApplicationContextUtil.getBean(request, ResourceEventListener.NAME, ResourceEventListener.class);
	}

	/**
	 * The bean is checked only against UserDefineServiceSupport. The cast to T is unchecked, so a
	 * bean of a different subtype fails with ClassCastException where the caller assigns the
	 * result.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends UserDefineServiceSupport> T getUserDefineService(HttpServletRequest request, String resourceName) {
		return (T) WebApplicationContextUtil.getBean(request, resourceName, UserDefineServiceSupport.class);
	}

	public static WebApplicationContext getWebApplicationContext(HttpServletRequest request) {
		WebApplicationContext context = null;
		
		// The fallback runs only when this call throws; a result returned without throwing is used
		// as it is.
		try {
			context = RequestContextUtils.getWebApplicationContext(request);
		} catch (Throwable ignore) {
			// 요청에서 컨텍스트를 얻지 못하면 ServletContext에 등록된 루트 컨텍스트를 조회한다.
			context = WebApplicationContextUtils.getWebApplicationContext(WebUtil.getServletContext(request));
			
			// Reached when neither the request nor the ServletContext gives a context, so the
			// fallback path never returns null.
			if (context == null) {
				throw new IllegalStateException("No WebApplicationContext found: no ContextLoaderListener registered?");
			}
		}
		
		return context;
	}
}
