package net.lanlalix.eiwaf.service.resource;

import java.io.Serializable;

/**
 * Serializable, so implementations must keep their fields serializable too.
 */
public interface RequestData extends Serializable {
	/**
	 * 화면 정보 경로
	 * 
	 * @return
	 */
	public String getRequestPath();
	
	/**
	 * key
	 * 
	 * @return
	 */
	public String getRequestKey();
	
	/**
	 * 화면 정보 경로 패턴
	 * 
	 * @return
	 */
	public String getRequestPattern();
	
	/**
	 * RequestProperty 
	 * 
	 * @return
	 */
	public RequestDataProperty getRequestProperty();
}
