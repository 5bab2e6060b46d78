/*
 * Value object pairing a message key with a locale, the locale kept as its toString form, for
 * example en_US.
 */
package net.lanlalix.eiwaf.service.resource;

import java.util.Locale;

import net.lanlalix.eiwaf.common.AbstractVO;

/**
 * I18n Key Value Object.
 *
 */

public class I18nKey extends AbstractVO {
	private static final long serialVersionUID = -1046101842918249875L;
	
	private String key;
	private String locale;
	
	public I18nKey(String key, Locale locale) {
		this.key = key;
		// A null locale throws NullPointerException here.
		this.locale = locale.toString();
	}
	
	public String getKey() {
		return key;
	}
	
	public String getLocale() {
		return locale;
	}
}
