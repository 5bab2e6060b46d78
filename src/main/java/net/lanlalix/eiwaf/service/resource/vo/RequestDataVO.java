/*
 * Holds one request data row as five string properties (key, locale, layout, title and type), with
 * plain accessors that store and return values unchanged.
 */
package net.lanlalix.eiwaf.service.resource.vo;

import net.lanlalix.eiwaf.common.AbstractVO;

public class RequestDataVO extends AbstractVO {
	private static final long serialVersionUID = -2561262029639526558L;
	
	private String key_field;
	private String locale_field;
	private String layout_field;
	private String title_field;
	private String type_field;
	
	/**
	 * The property names keep the _field suffix, for example key_field, so any mapping that
	 * matches properties by name depends on this spelling.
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
	public String getLayout_field() {
		return layout_field;
	}
	public void setLayout_field(String layout_field) {
		this.layout_field = layout_field;
	}
	public String getTitle_field() {
		return title_field;
	}
	public void setTitle_field(String title_field) {
		this.title_field = title_field;
	}
	public String getType_field() {
		return type_field;
	}
	public void setType_field(String type_field) {
		this.type_field = type_field;
	}
}
