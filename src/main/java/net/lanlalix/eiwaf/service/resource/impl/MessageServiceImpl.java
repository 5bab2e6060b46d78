/*
 * Exposes application messages through a Spring bean that forwards every lookup to a
 * MessageServiceSource. Spring injects the source and the bean id, then afterPropertiesSet calls
 * the source's init, which loads the default locale's files and, when configured, the database
 * messages. destroy clears the source's caches. Each getMessage overload passes null for the
 * arguments, default text or locale it lacks before delegating.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import java.util.Locale;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.service.resource.ResourceType;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.util.Assert;

public class MessageServiceImpl implements MessageService {

	private final Logger logger = Logger.getLogger(this.getClass());
	private MessageServiceSource messageServiceSource;

	public void setMessageServiceSource(MessageServiceSource messageServiceSource) {
		Assert.notNull(messageServiceSource, "Property 'messageServiceSource' must not be null");
		this.messageServiceSource = messageServiceSource;
	}

	/**
	 * The bean id must equal the MESSAGE resource type's name, or wiring fails with
	 * IllegalArgumentException.
	 */
	public void setBeanName(String beanName) {
		Assert.notNull(beanName, "Property 'id' must not be null");
		String resourceName = this.getResourceType().getName();
		if(!beanName.equals(resourceName)){
			throw new IllegalArgumentException("Property 'id' must be " + resourceName);
		}
	}

	public final ResourceType getResourceType() {
		return ResourceType.MESSAGE;
	}

	/**
	 * Any failure here, including a missing source, is logged rather than thrown, so the container
	 * still starts with whatever messages were loaded.
	 */
	public void afterPropertiesSet() throws WafException {

		String className = this.getClass().getName();
		if(logger.isInfoEnabled()) logger.info(className + " start");

		try{
			Assert.notNull(this.messageServiceSource, "Property 'messageServiceSource' is required");
			// Load Message
			this.messageServiceSource.init();
			if(logger.isInfoEnabled()) logger.info(className + " finish");
		}catch(Throwable t){
			logger.error(className + " fail",t);
		}
	}

	public void destroy() throws WafException {
		this.messageServiceSource.destroy();
		if(logger.isInfoEnabled()) logger.info(this.getClass().getName() + " destroy");
	}

	/**
	 * The source replaces a null locale with its default locale. With no arguments, the stored
	 * text is returned as is, without MessageFormat processing, unless alwaysUseMessageFormat is
	 * set.
	 */
	public String getMessage(String code) throws NoSuchMessageException {
		return this.messageServiceSource.getMessage(code, null, null);
	}

	public String getMessage(String code, Object[] args) throws NoSuchMessageException {
		return this.messageServiceSource.getMessage(code, args, null);
	}

	public String getMessage(String code, Locale locale) throws NoSuchMessageException {
		return this.messageServiceSource.getMessage(code, null, locale);
	}

	public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
		return this.messageServiceSource.getMessage(code, args, locale);
	}

	/**
	 * When the code resolves nowhere, Spring's AbstractMessageSource returns defaultMessage
	 * instead of throwing NoSuchMessageException.
	 */
	public String getMessage(String code, String defaultMessage) {
		return this.messageServiceSource.getMessage(code, null, defaultMessage, null);
	}

	public String getMessage(String code, Object[] args, String defaultMessage) {
		return this.messageServiceSource.getMessage(code, args, defaultMessage, null);
	}

	public String getMessage(String code, String defaultMessage, Locale locale) {
		return this.messageServiceSource.getMessage(code, null, defaultMessage, locale);
	}

	public String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		return this.messageServiceSource.getMessage(code, args, defaultMessage, locale);
	}

	public String getMessage(MessageSourceResolvable resolvable, Locale locale) throws NoSuchMessageException {
		return this.messageServiceSource.getMessage(resolvable, locale);
	}

}
