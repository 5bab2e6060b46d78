/*
 * Holds one properties row as a key string and a value string, with no locale, through plain
 * accessors that do no checking.
 */
package net.lanlalix.eiwaf.service.resource.vo;

import net.lanlalix.eiwaf.common.AbstractVO;

public class PropertiesVO extends AbstractVO {
	private static final long serialVersionUID = -2561262029639526558L;
	
	private String key_field;
	private String value_field;
	
	public String getKey_field() {
		return key_field;
	}
	public void setKey_field(String key_field) {
		this.key_field = key_field;
	}
	public String getValue_field() {
		return value_field;
	}
	public void setValue_field(String value_field) {
		this.value_field = value_field;
	}
}
