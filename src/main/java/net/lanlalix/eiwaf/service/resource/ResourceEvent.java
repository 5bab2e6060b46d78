/*
 * Event that asks for a resource reload; its source is a ResourceType, whose name the listener
 * uses as the bean name.
 */
package net.lanlalix.eiwaf.service.resource;

import net.lanlalix.eiwaf.service.ServiceEvent;

/**
 * Resource Event.
 *
 */
public class ResourceEvent extends ServiceEvent<ResourceType> {
	private static final long serialVersionUID = -6009081679276675847L;
	
	public ResourceEvent(ResourceType resourceType) {
		super(resourceType);
	}
	
	public String getResourceName() {
		return getSource().getName();
	}
	
}
