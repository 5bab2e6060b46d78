/*
 * Resource interface for resolving message keys, with overloads that add format arguments, a
 * default message and an explicit locale.
 */
package net.lanlalix.eiwaf.service.resource;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;

public interface MessageService extends Resource {
	
	/**
	 * Overloads without a default message declare NoSuchMessageException for a key that cannot be
	 * resolved.
	 */
	public String getMessage(String key) throws NoSuchMessageException;
	public String getMessage(String key, String defaultMessage);
	public String getMessage(String key, Object[] args) throws NoSuchMessageException;
	public String getMessage(String key, Object[] args, String defaultMessage);

	public String getMessage(String key, Locale locale) throws NoSuchMessageException;
	public String getMessage(String key, String defaultMessage, Locale locale);
	public String getMessage(String key, Object[] args, Locale locale) throws NoSuchMessageException;
	public String getMessage(String key, Object[] args, String defaultMessage, Locale locale);

}
