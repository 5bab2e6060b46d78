/*
 * Common contract for framework resources: Spring bean naming, the initialize and destroy
 * lifecycle, and a ResourceType used to find the bean again for reloading.
 */
package net.lanlalix.eiwaf.service.resource;

import net.lanlalix.eiwaf.service.InitializingService;

import org.springframework.beans.factory.BeanNameAware;

/**
 * Resource service interface.
 * @see InitializingService, BeanNameAware
 * 
 *
 */
public interface Resource extends BeanNameAware, InitializingService {
	public ResourceType getResourceType();
}
