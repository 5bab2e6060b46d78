/*
 * Holds one code row as six string properties (key, locale, parent, value, alias and detail), with
 * plain getters and setters that store and return values without checks.
 */
package net.lanlalix.eiwaf.service.resource.vo;

import net.lanlalix.eiwaf.common.AbstractVO;

public class CodeVO extends AbstractVO {
	private static final long serialVersionUID = -2561262029639526558L;
	
	private String key_field;
	private String locale_field;
	private String parent_field;
	private String value_field;
	private String alias_field;
	private String detail_field;
	
	/**
	 * The accessors keep the underscore, so the JavaBeans property names are key_field,
	 * locale_field and so on; renaming a field's accessors changes the property name that any
	 * reflective mapping by name sees.
	 */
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
	public String getParent_field() {
		return parent_field;
	}
	public void setParent_field(String parent_field) {
		this.parent_field = parent_field;
	}
	public String getValue_field() {
		return value_field;
	}
	public void setValue_field(String value_field) {
		this.value_field = value_field;
	}
	public String getAlias_field() {
		return alias_field;
	}
	public void setAlias_field(String alias_field) {
		this.alias_field = alias_field;
	}
	public String getDetail_field() {
		return detail_field;
	}
	public void setDetail_field(String detail_field) {
		this.detail_field = detail_field;
	}
}
