/*
 * Serializable base type for value objects, with no members beyond its serial version.
 */
package net.lanlalix.eiwaf.common;

import java.io.Serializable;

/**
 * 값 객체(VO) 추상 클래스
 */
public abstract class AbstractVO implements Serializable {

	private static final long serialVersionUID = 2405172041950251807L;

}
