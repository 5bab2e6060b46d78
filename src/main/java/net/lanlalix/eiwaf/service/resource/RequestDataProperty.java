/*
 * Serializable string map holding request display settings such as layout, title and type. It is
 * built empty, from a copied map, or from a RequestProperty annotation, where the annotation's
 * NULL marker becomes a real null entry. The two-argument getter passes the stored value and the
 * caller's fallback to StringUtil.nvl.
 */
package net.lanlalix.eiwaf.service.resource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.lanlalix.eiwaf.util.StringUtil;

/**
 * RequestData property.
 * @see RequestData
 *
 */
public class RequestDataProperty implements Serializable {
	private static final long serialVersionUID = 1072384887918049187L;
	
	public static final String LAYOUT 	= "layout";
	public static final String TITLE 	= "title";
	public static final String TYPE 	= "type";
	
	/**
	 * Constructors copy into this map, so later changes to the caller's map do not reach it.
	 */
	private final Map<String, String> propMap = new HashMap<String, String>();
	
	public RequestDataProperty() {
		super();
	}

	public RequestDataProperty(Map<String, String> propMap) {
		this.propMap.putAll(propMap);
	}
	
	public RequestDataProperty(RequestProperty requestProperty) {
		String layout = requestProperty.layout();
		// Keys are stored even when the value is null, so after this constructor all three keys
		// are present.
		this.setProperty(LAYOUT, RequestProperty.NULL.equals(layout)? null: layout);
		String title = requestProperty.title();
		this.setProperty(TITLE, RequestProperty.NULL.equals(title)? null: title);
		String type = requestProperty.type();
		this.setProperty(TYPE, RequestProperty.NULL.equals(type)? null: type);
	}
	
	public void setProperty(String key, String value) {
		this.propMap.put(key, value);
	}
	
	public String getProperty(String key) {
		return this.propMap.get(key);
	}
	
	public String getProperty(String key, String def) {
		return StringUtil.nvl(this.getProperty(key), def);
	}
	
	@Override
	public String toString() {
		return propMap.toString();
	}
	
}
