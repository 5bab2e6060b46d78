/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.servlet;

/**
 * A client's encryption session, known by its id.
 */
public class XecureSession {
	private final XecureConfig config;
	private final String id;

	public XecureSession(XecureConfig config, String id, String path, String userAgent) {
		this.config = config;
		this.id = id;
	}

	public XecureConfig getXecureConfig() {
		return config;
	}

	public String getId() {
		return id;
	}
}
