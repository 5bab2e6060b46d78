/*
 * USERDEFINE resource event that names one bean, so the listener resets only that
 * UserDefineServiceSupport instead of all of them.
 */
package net.lanlalix.eiwaf.service.resource;

public class UserDefineResourceEvent extends ResourceEvent {
	private static final long	serialVersionUID	= -9077930985429606681L;
	
	private final String		resourceName;
	
	public UserDefineResourceEvent(String resourceName) {
		super(ResourceType.USERDEFINE);
		this.resourceName = resourceName;
	}
	
	@Override
	public String getResourceName() {
		return resourceName;
	}
	
}
