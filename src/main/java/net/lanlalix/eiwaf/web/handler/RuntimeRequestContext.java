/*
 * Holds per-request state: start time, client IP, locale, the user entity from the session and a
 * stack of response records. It is stored as a request attribute, so every lookup in the same
 * request gets the same instance. getRuntimeRequestContext creates it on first use, and
 * getRequestContext can also push a first record built from the servlet path and fill in its
 * status. The path, key, pattern, property, page and status getters all read the top record, so a
 * record must be pushed first, else Stack.peek throws EmptyStackException.
 */
package net.lanlalix.eiwaf.web.handler;

import java.io.Serializable;
import java.util.Locale;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.service.resource.RequestData;
import net.lanlalix.eiwaf.service.resource.RequestDataProperty;
import net.lanlalix.eiwaf.util.StringUtil;
import net.lanlalix.eiwaf.web.AbstractUserEntity;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.util.WebApplicationContextUtil;
import net.lanlalix.eiwaf.web.util.WebUtil;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.support.RequestContextUtils;

public class RuntimeRequestContext implements RequestContext {
	private static final long serialVersionUID = -809472253564500237L;
	private static final String REQUEST_NAME = RuntimeRequestContext.class.getName() + ".REQUEST_NAME";
	/**
	 * Static, so one instance is shared by every request once getMessageService has looked it up.
	 */
	private static MessageService messageService;
	
	/**
	 * Taken when the context is created, that is, at the first lookup for the request.
	 */
	private long initTimeMillis = System.currentTimeMillis();
	private String clientIp;
	/**
	 * The top entry is the current record; pushRequestData and popRequestData nest records, and
	 * every record getter and setter works on the top only.
	 */
	private Stack<RuntimeRequestContext.ResponseData> stackResponseData = new Stack<RuntimeRequestContext.ResponseData>();
	private AbstractUserEntity userEntity;
	private Locale locale;
	
	
	private RuntimeRequestContext() {
	}
	
	/**
	 * Only for its side effect of creating and storing the context; the returned instance is
	 * dropped.
	 */
	public static void init(HttpServletRequest request) {
		getRuntimeRequestContext(request);
	}
	
	public static RequestContext findRequestContext(HttpServletRequest request) {
		return getInternalRequestContext(request);
	}
	
	public static RequestContext getRequestContext(HttpServletRequest request) {
		return getRequestContext(request, false, false);
	}
	
	public static RequestContext getRequestContext(HttpServletRequest request, boolean newRequestData) {
		return getRequestContext(request, newRequestData, false);
	}
	
	
	/**
	 * The first record is pushed only while the stack is empty, so repeated calls never stack
	 * duplicates. For example, servlet path "/user/list.do" gives a record with key "user/list"
	 * and pattern "do". With newStatus, a status is set only when the top record has none yet: it
	 * is read from the request and its message is resolved by code in the context's locale.
	 * newStatus without any record throws EmptyStackException.
	 */
	public static RequestContext getRequestContext(HttpServletRequest request, boolean newRequestData, boolean newStatus) {
		RuntimeRequestContext requestContext = getRuntimeRequestContext(request);
		
		if (newRequestData && requestContext.stackResponseData.isEmpty()) {
			requestContext.pushRequestData(new RuntimeRequestData(request.getServletPath()));
		}
		
		if (!newStatus) {
			return requestContext;
		}
		
		Status status = requestContext.getStatus();
		
		if (status == null) {
			status = WebUtil.getAttributeStatus(request);
			requestContext.setStatus(status);
			status.setMessageByCode(getMessageService(request), requestContext.getLocale());
		}
		
		return requestContext;
	}
	
	
	static RuntimeRequestContext getRuntimeRequestContext(HttpServletRequest request) {
		RuntimeRequestContext requestContext = getInternalRequestContext(request);
		
		if (requestContext == null) {
			requestContext = new RuntimeRequestContext();
			requestContext.clientIp = WebUtil.getClientIp(request);
			requestContext.setLocale(RequestContextUtils.getLocale(request));
			
			// getSession(false) never creates a session, so without one the user entity stays
			// null.
			HttpSession session = request.getSession(false);
			
			if (session != null) {
				requestContext.userEntity = (AbstractUserEntity)session.getAttribute(AbstractUserEntity.REQUEST_NAME);
			}
			
			// Once stored, later calls in this request find this instance and do not build a new
			// one.
			request.setAttribute(REQUEST_NAME, requestContext);
		}
		return requestContext;
	}
	
	
	void pushRequestData(RequestData requestData) {
		stackResponseData.push(new RuntimeRequestContext.ResponseData(requestData));
	}
	
	void popRequestData() {
		stackResponseData.pop();
	}
	
	/**
	 * Records the view name, or if there is none the simple class name of the View object; if
	 * neither is set, the page is left unchanged.
	 */
	void setResponsePage(ModelAndView modelAndView) {
		String viewName = modelAndView.getViewName();
		if (viewName != null) {
			stackResponseData.peek().responsePage = viewName;
		} else {
			View view = modelAndView.getView();
			if (view != null) {
				stackResponseData.peek().responsePage = view.getClass().getSimpleName();
			}
		}
	}
	
	void setStatus(Status status) {
		stackResponseData.peek().status = status;
	}
	
	void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	
	public long getInitTimeMillis() {
		return initTimeMillis;
	}
	
	public String getClientIp() {
		return clientIp;
	}
	
	public String getRequestPath() {
		return stackResponseData.peek().requestData.getRequestPath();
	}
	
	public String getRequestKey() {
		return stackResponseData.peek().requestData.getRequestKey();
	}
	
	public String getRequestPattern() {
		return stackResponseData.peek().requestData.getRequestPattern();
	}
	
	/**
	 * Records built from RuntimeRequestData always have no property set, so for them this always
	 * returns null.
	 */
	public String getRequestProperty(String key) {
		RequestDataProperty requestProperty = stackResponseData.peek().requestData.getRequestProperty();
		
		if (requestProperty != null) {
			return requestProperty.getProperty(key);
		}
		
		return null;
	}
	
	/**
	 * StringUtil.nvl is given def as the fallback for the looked-up value.
	 */
	public String getRequestProperty(String key, String def) {
		return StringUtil.nvl(getRequestProperty(key), def);
	}
	
	public String getResponsePage() {
		return stackResponseData.peek().responsePage;
	}
	
	public Status getStatus() {
		return stackResponseData.peek().status;
	}
	
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractUserEntity> T getInnerUserEntity() {
		if (userEntity != null) {
			return (T)userEntity.getInnerUserEntity();
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractUserEntity> T getOuterUserEntity() {
		return (T)userEntity;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends AbstractUserEntity> T getUserEntity() {
		T ett = getInnerUserEntity();
		
		if (ett != null) {
			return ett;
		}
		
		return (T)userEntity;
	}
	
	
	public Locale getLocale() {
		return locale;
	}
	
	
	/**
	 * A request with no user entity counts as not logged in.
	 */
	public boolean isLogin() {
		AbstractUserEntity ett = getUserEntity();
		if (ett != null) {
			return ett.isLogin();
		}
		return false;
	}
	
	/**
	 * Shadow means an inner entity is set on the outer one.
	 */
	public boolean isShadow() {
		if (getInnerUserEntity() != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * The inner entity is stored on the outer one, so with no outer entity this call does nothing.
	 */
	public void setInnerUserEntity(AbstractUserEntity userEntity) {
		if (this.userEntity != null) {
			this.userEntity.setInnerUserEntity(userEntity);
		}
	}
	
	
	/**
	 * Changes only this context; WebHandlerUtil also writes the entity to the session.
	 */
	public void setOuterUserEntity(AbstractUserEntity userEntity) {
		this.userEntity = userEntity;
	}
	
	
	/**
	 * Fetched once from the application context and cached in the static field, then reused for
	 * every later request.
	 */
	private static MessageService getMessageService(HttpServletRequest request) {
		if (messageService == null) {
			messageService = WebApplicationContextUtil.getMessageService(request);
		}
		return messageService;
	}
	
	
	private static RuntimeRequestContext getInternalRequestContext(HttpServletRequest request) {
		return (RuntimeRequestContext)request.getAttribute(REQUEST_NAME);
	}
	
	
	/**
	 * Non-static inner class, so each record also keeps a reference to its enclosing context.
	 */
	private class ResponseData implements Serializable {
		private static final long serialVersionUID = -1342029233281559214L;
		private RequestData requestData;
		private String responsePage;
		private Status status;
		
		ResponseData(RequestData requestData) {
			this.requestData = requestData;
		}
		
	}
	
}
