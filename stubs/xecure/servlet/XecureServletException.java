/*
 * STAND-IN for the XecureWeb server library (a commercial product that no package registry
 * serves). It holds only the members that eiwaf's XecureWeb plug-in calls.
 */
package xecure.servlet;

public class XecureServletException extends Exception {
	private static final long serialVersionUID = 1L;

	public XecureServletException(String message) {
		super(message);
	}
}
