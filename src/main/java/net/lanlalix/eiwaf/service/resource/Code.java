/*
 * Serializable contract for one code entry as returned by CodeService, with key, value, alias and
 * detail strings whose property names are the ATTR constants.
 */
package net.lanlalix.eiwaf.service.resource;

import java.io.Serializable;

/**
 * Codes Interface
 *
 */
public interface Code extends Serializable {
	public static final String ATTR_KEY 	= "key";
	public static final String ATTR_VALUE 	= "value";
	public static final String ATTR_ALIAS 	= "alias";
	public static final String ATTR_DETAIL 	= "detail";
	
	public String getKey();
	public String getValue();
	public String getAlias();
	public String getDetail();
}
