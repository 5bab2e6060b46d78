/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.servlet;

/**
 * Settings of the stand-in: page charsets are used and responses are buffered in 8 KB.
 */
public class XecureConfig {
	private static final int RESPONSE_BUFFER_SIZE = 8192;

	public XecureConfig() {
	}

	public boolean getUsePageCharset() {
		return true;
	}

	public int getResponseBufferSize() {
		return RESPONSE_BUFFER_SIZE;
	}
}
