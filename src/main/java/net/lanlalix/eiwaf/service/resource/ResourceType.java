package net.lanlalix.eiwaf.service.resource;

/**
 * Resource types. Each name is the bean id of that resource service.
 */
public enum ResourceType {
	CODE("codeService"),
	CONFIG("configService"),
	MESSAGE("messageService"),
	PROPERTIES("propertiesService"),
	REQUESTDATA("requestDataService"),
	USERDEFINE("userDefineService");
	
	private final String name;
	
	private ResourceType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
