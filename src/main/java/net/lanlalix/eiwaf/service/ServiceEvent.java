/*
 * Generic base for Spring application events whose source is typed, so callers read it without
 * casting.
 */
package net.lanlalix.eiwaf.service;

import org.springframework.context.ApplicationEvent;

/**
 * Service Event
 * 
 *
 * @param <T> event source type
 */
public abstract class ServiceEvent<T> extends ApplicationEvent {
	
	private static final long serialVersionUID = -5439995106593954856L;
	
	public ServiceEvent(T source) {
		super(source);
	}
	
	@SuppressWarnings("unchecked")
	public T getSource() {
		// The cast holds because the only constructor stores a T.
		return (T) this.source;
	}
	
}
