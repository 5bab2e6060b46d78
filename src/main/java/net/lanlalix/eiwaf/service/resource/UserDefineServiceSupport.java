/*
 * Base for user defined resources. Spring supplies the bean name, which is passed to the subclass
 * hooks afterPropertiesSet(String) and destroy(String), with start, finish and destroy logging
 * around them. The resource type is fixed as USERDEFINE, so the listener can reload one instance
 * by name through a UserDefineResourceEvent.
 */
package net.lanlalix.eiwaf.service.resource;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.common.logging.LogObject;

import org.springframework.util.Assert;

/**
 * UserDefineServiceSupport util class. UserDefineServiceSupport class is an
 * abstract class. this class must be implements afterPropertiesSet(String)
 * method and destroy(String) method.
 *
 */
public abstract class UserDefineServiceSupport extends LogObject implements Resource {
	private static final long serialVersionUID = 8916091196079361540L; 

	private String resourceName;
	
	public UserDefineServiceSupport() {
		super();
	}

	public UserDefineServiceSupport(String loggerName) {
		super(loggerName);
	}

	/**
	 * Rejects a null name. Spring calls this before afterPropertiesSet, so the hooks receive the
	 * bean name.
	 */
	public void setBeanName(final String beanName) {
		Assert.notNull(beanName, "Property 'id' must not be null");
		this.resourceName = beanName;
	}
	
	@Override
	public final ResourceType getResourceType() {
		return ResourceType.USERDEFINE;
	}
	
	@Override
	public void afterPropertiesSet() throws WafException {
		String classResourceName = new StringBuilder(this.getClass().getName()).append("[").append(this.resourceName).append("]").toString();
		
		if (isInfoEnabled()) {
			info(classResourceName + " start");
		}
		
		// Initialization failures are logged as errors and swallowed, so startup or a reload goes
		// on. destroy has no such catch, and its exceptions reach the caller.
		try {
			afterPropertiesSet(this.resourceName);
			
			if (isInfoEnabled()) {
				info(classResourceName + " finish");
			}
		} catch (Throwable t) {
			error(classResourceName + " fail", t);
		}
	}
	
	public abstract void afterPropertiesSet(String resourceName) throws WafException;
	
	@Override
	public void destroy() throws WafException {
		destroy(this.resourceName);
		
		if (isInfoEnabled()) {
			info(this.getClass().getName() + "[" + this.resourceName + "]" + " destroy");
		}
	}
	
	public abstract void destroy(String resourceName) throws WafException;
	
}
