/*
 * Base type for the framework's Spring handler interceptors, adding LogObject logging to
 * HandlerInterceptor; its constructors only forward to LogObject.
 */
package net.lanlalix.eiwaf.web.handler;

import net.lanlalix.eiwaf.common.logging.LogObject;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 요청 핸들러 인터셉터 추상 클래스이다.
 */
public abstract class AbstractHandlerInterceptor extends LogObject implements HandlerInterceptor {
    private static final long serialVersionUID = 2572760257403774826L;

    protected AbstractHandlerInterceptor() {
        super();
    }

    protected AbstractHandlerInterceptor(String loggerName) {
        super(loggerName);
    }

}
