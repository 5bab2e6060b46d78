/*
 * Spring listener type limited to events that carry a typed service source.
 */
package net.lanlalix.eiwaf.service;

import org.springframework.context.ApplicationListener;

public interface ServiceEventListener<T extends ServiceEvent<?>> extends ApplicationListener<T> {
	
}
