/*
 * Narrows Spring's bean lifecycle callbacks so service initialization and teardown declare the
 * framework's WafException instead of a plain Exception.
 */
package net.lanlalix.eiwaf.service;

import net.lanlalix.eiwaf.common.WafException;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public interface InitializingService extends InitializingBean, DisposableBean {
	/**
	 * 서비스모듈 초기화 메소드
	 */
	public void afterPropertiesSet()	throws WafException;
	
	/**
	 * 서비스모듈 destroy 메소드
	 */
	public void destroy()				throws WafException;
}
