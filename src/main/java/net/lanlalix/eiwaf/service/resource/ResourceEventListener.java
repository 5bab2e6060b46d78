/*
 * Reloads framework resources when a ResourceEvent is published, by looking up the matching Spring
 * bean and calling destroy and then afterPropertiesSet on it. For USERDEFINE, a
 * UserDefineResourceEvent resets the one named UserDefineServiceSupport bean, and any other event
 * resets every bean of that type. Other types reset the bean whose name is the type's name. Spring
 * must set the application context before any event is handled.
 */
package net.lanlalix.eiwaf.service.resource;

import java.util.Map;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.ServiceEventListener;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.Assert;

/**
 * Resource event listener.
 * 
 *
 */
public class ResourceEventListener implements ApplicationContextAware, ServiceEventListener<ResourceEvent> {
	
	public static final String NAME = "resourceEventListener";
	
	private final Logger logger = Logger.getLogger(this.getClass());
	
	private ApplicationContext applicationContext;
	
	@Override
	public void onApplicationEvent(ResourceEvent event) {
		String className = this.getClass().getName();
		try {
			ResourceType resourceType = event.getSource();
			
			if (logger.isInfoEnabled()) {
				logger.info(className + "#onApplicationEvent start");
			}
			
			// A plain ResourceEvent of type USERDEFINE names no single bean, so all user defined
			// beans are reset.
			if (ResourceType.USERDEFINE == resourceType) {
				if (event instanceof UserDefineResourceEvent) {
					this.resetUserDefineResource(event.getResourceName());
				} else {
					this.resetAllUserDefineResource();
				}
			} else {
				this.resetDefaultResource(resourceType);
			}
			
			if (logger.isInfoEnabled()) {
				logger.info(className + "#onApplicationEvent finish");
			}
		} catch (Throwable t) {
			logger.warn(className + "#onApplicationEvent fail", t);
		}
	}
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	private void resetDefaultResource(ResourceType resourceType) throws WafException {
		Resource resource = applicationContext.getBean(resourceType.getName(), Resource.class);
		Assert.notNull(resource, "Resource '" + resourceType + "' must not be null");
		
		// destroy runs before afterPropertiesSet so the resource clears its old state before it
		// reloads.
		resource.destroy();
		resource.afterPropertiesSet();
		
		if (logger.isInfoEnabled()) {
			logger.info(resourceType + " loaded");
		}
	}
	
	private void resetUserDefineResource(String resourceName) throws WafException {
		Resource resource = applicationContext.getBean(resourceName, UserDefineServiceSupport.class);
		Assert.notNull(resource, "Resource '" + resourceName + "' must not be null");
		
		resource.destroy();
		resource.afterPropertiesSet();
		
		if (logger.isInfoEnabled()) {
			logger.info(ResourceType.USERDEFINE + " '" + resourceName + "' loaded");
		}
	}
	
	private void resetAllUserDefineResource() throws WafException {
		// Map keys are bean names and are passed back for lookup by name; if one bean fails, the
		// exception ends the loop and later beans are not reset.
		Map<String, UserDefineServiceSupport> resources = applicationContext.getBeansOfType(UserDefineServiceSupport.class);
		for (Map.Entry<String, UserDefineServiceSupport> entry : resources.entrySet()) {
			this.resetUserDefineResource(entry.getKey());
		}
	}
	
}
