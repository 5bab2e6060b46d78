/*
 * Holds one message row as three string properties (key, locale and value), with plain accessors
 * that do no checking; the bean property names keep the _field suffix.
 */
package net.lanlalix.eiwaf.service.resource.vo;

import net.lanlalix.eiwaf.common.AbstractVO;

public class MessageVO extends AbstractVO {
	private static final long serialVersionUID = -2561262029639526558L;
	
	private String key_field;
	private String locale_field;
	private String value_field;
	
	public String getKey_field() {
		return key_field;
	}
	public void setKey_field(String key_field) {
		this.key_field = key_field;
	}
	public String getLocale_field() {
		return locale_field;
	}
	public void setLocale_field(String locale_field) {
		this.locale_field = locale_field;
	}
	public String getValue_field() {
		return value_field;
	}
	public void setValue_field(String value_field) {
		this.value_field = value_field;
	}
}
