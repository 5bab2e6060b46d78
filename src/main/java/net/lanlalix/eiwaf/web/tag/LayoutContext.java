/*
 * Holds layout state: named string components, named parameter objects and a rendered flag that
 * starts false. The getters return the live maps, so callers add and read entries directly.
 */
package net.lanlalix.eiwaf.web.tag;

import java.util.HashMap;
import java.util.Map;

public class LayoutContext {
	private Map<String, String> components = new HashMap<String, String>();
	private Map<String, Object> parameters = new HashMap<String, Object>();
	private boolean rendered = false;
	
	public LayoutContext() {
	}
	
	public Map<String, String> getComponents() {
		return components;
	}
	
	public Map<String, Object> getParameters() {
		return parameters;
	}
	
	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("LayoutContext{component names=");
		// Prints only the component names, not their text, while parameters print in full.
		buff.append(components.keySet());
		buff.append(", parameters=");
		buff.append(parameters);
		buff.append('}');
		return buff.toString();
	}
}
