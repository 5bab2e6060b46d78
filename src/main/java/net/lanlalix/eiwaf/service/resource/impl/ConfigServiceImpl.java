package net.lanlalix.eiwaf.service.resource.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.ConfigService;
import net.lanlalix.eiwaf.service.resource.PropertiesService;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.util.StringUtil;

import org.apache.log4j.Logger;
import org.springframework.util.Assert;

/**
 * <p>파일명 : ConfigServiceImpl.java</p>
 * <p>설명 : 시스템 환경정보 관리 ConfigService Implement Class</p>
 */
public class ConfigServiceImpl implements ConfigService {

	private final Logger logger = Logger.getLogger(this.getClass());
	private PropertiesService propertiesService;
	private ConfigService.ServerType serverType;

	/**
	 * <p>설명 : Spring 에서 설정한 bean id가 리소스 이름과 같은지 검증하는 method</p>
	 * @param beanName Spring 에서 bean 설정시의 id
	 */
	public void setBeanName(String beanName) {
		Assert.notNull(beanName, "Property 'id' must not be null");
		// The bean id must equal the name of ResourceType.CONFIG. getResourceType is final, so a
		// subclass cannot change the expected id.
		String resourceName = this.getResourceType().getName();
		if(!beanName.equals(resourceName)){
			throw new IllegalArgumentException("Property 'id' must be " + resourceName);
		}
	}

	/**
	 * <p>설명 : Spring 에서 환경정보를 읽어들이는 PropertiesService bean 설정
	 * @param propertiesService {@link net.lanlalix.eiwaf.service.resource.PropertiesService}
	 */
	public void setPropertiesService(PropertiesService propertiesService) {
		Assert.notNull(propertiesService, "Property 'propertiesService' must not be null");
		this.propertiesService = propertiesService;
	}

	/**
	 * <p>설명 : Spring 에서 설정한 serverType 값을 등록하는 method</p>
	 * @param serverType Spring 에서 설정한 serverType 값
	 */
	public void setServerType(String serverType) {
		// The comparison ignores case, so "rl" selects RL. Null or any other text throws.
		if(ConfigService.ServerType.DV.toString().equalsIgnoreCase(serverType)){
			this.serverType = ConfigService.ServerType.DV;
		}else if(ConfigService.ServerType.QA.toString().equalsIgnoreCase(serverType)){
			this.serverType = ConfigService.ServerType.QA;
		}else if(ConfigService.ServerType.RL.toString().equalsIgnoreCase(serverType)){
			this.serverType = ConfigService.ServerType.RL;
		}else if(ConfigService.ServerType.DR.toString().equalsIgnoreCase(serverType)){
			this.serverType = ConfigService.ServerType.DR;
		}else{
			throw new IllegalArgumentException("Property 'serverType' must be an value[DV, QA, RL, DR] of ServerType");
		}
	}

	/**
	 * <p>설명 : Spring 에서 설정한 각 환경(DV, QA, RL, DR) 별 서버정보(ip) 정보를 분석해서 현재 구동서버의 환경을 서버IP정보를 서버환경값을 설정하는 method</p>
	 * @param serverTypes Spring 에서 properties 형태로 설정한 serverTypes 정보
	 */
	public void setServerTypes(Properties serverTypes) {
		// This setter and setServerType write the same field, so whichever Spring calls later
		// decides the server type.
		String serverIp = null;
		try {
			// Only the single address returned for the local host name is matched. Other
			// interfaces of the machine are not considered.
			serverIp = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException uhe) {
			throw new RuntimeException("Unknown Host Address", uhe);
		}
		List<String> dvIp = StringUtil.spritList(serverTypes.getProperty(ServerType.DV.toString()),",");
		List<String> qaIp = StringUtil.spritList(serverTypes.getProperty(ServerType.QA.toString()),",");
		List<String> rlIp = StringUtil.spritList(serverTypes.getProperty(ServerType.RL.toString()),",");
		List<String> drIp = StringUtil.spritList(serverTypes.getProperty(ServerType.DR.toString()),",");
		// Types are checked in the order DV, QA, RL, DR. An IP listed under two types resolves to
		// the first of them in this order.
		if(dvIp.indexOf(serverIp) > -1){
			this.serverType = ConfigService.ServerType.DV;
		}else if(qaIp.indexOf(serverIp) > -1){
			this.serverType = ConfigService.ServerType.QA;
		}else if(rlIp.indexOf(serverIp) > -1){
			this.serverType = ConfigService.ServerType.RL;
		}else if(drIp.indexOf(serverIp) > -1){
			this.serverType = ConfigService.ServerType.DR;
		}else{
			// Startup stops here when this host's IP is listed under no type, so every server must
			// appear in the serverTypes properties.
			throw new RuntimeException("Unknown Host Address[" + serverIp + "]",new UnknownHostException(serverIp));
		}
	}

	public final ResourceType getResourceType() {
		return ResourceType.CONFIG;
	}

	/**
	 * <p>설명 : implements InitializingBean.afterPropertiesSet() 
	 *              Spring Container 가 Properties에 정보를 할당하고 난후 필수 설정을 확인하고 서버 타입을 출력하는 method</p>
	 */
	public void afterPropertiesSet() throws WafException {

		String className = this.getClass().getName();
		if(logger.isInfoEnabled()) logger.info(className + " start");

		try{
			// Only propertiesService is required. serverType may still be null at this point and
			// is then logged as null.
			Assert.notNull(this.propertiesService, "Property 'propertiesService' is required");

			// 서버 타입 출력
			if(logger.isInfoEnabled()) logger.info("Starts in server type '" + this.serverType + "'");

			if(logger.isInfoEnabled()) logger.info(className + " finish");
		}catch(Throwable t){
			// Failures are logged and not rethrown, so the container keeps starting even when the
			// check fails.
			logger.error(className + " fail",t);
		}
	}

	/**
	 * <p>설명 : implements DisposableBean.destroy() 
	 *              Spring Container 가 종료되는 경우 수행되는 처리를 하는 method</p>
	 */
	public void destroy() throws WafException {
		if(logger.isInfoEnabled()) logger.info(this.getClass().getName() + " destroy");
	}
	
	/**
	 * <p>설명 : 현재 구동서버가 개발계(DV) 환경임을 판단하는 method</p>
	 * @return {@link Boolean}
	 */
	public boolean isDV() {
		// All four isXX checks return false while no server type has been set.
		if(ConfigService.ServerType.DV == serverType) {
			return true;
		}
		return false;
	}

	/**
	 * <p>설명 : 현재 구동서버가 검증계(QA) 환경임을 판단하는 method</p>
	 * @return {@link Boolean}
	 */
	public boolean isQA() {
		if(ConfigService.ServerType.QA == serverType) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>설명 : 현재 구동서버가 실제운영(RL) 환경임을 판단하는 method</p>
	 * @return {@link Boolean}
	 */
	public boolean isRL() {
		if(ConfigService.ServerType.RL == serverType) {
			return true;
		}
		return false;
	}

	/**
	 * <p>설명 : 현재 구동서버가 재해대비서버(DR) 환경임을 판단하는 method</p>
	 * @return {@link Boolean}
	 */
	public boolean isDR() {
		if(ConfigService.ServerType.DR == serverType) {
			return true;
		}
		return false;
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method - 등록된 환경값의 String 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link String}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public String getString(String key) {
		// All typed getters resolve through peekKey, so each setting must be defined once per
		// environment, e.g. "mail.host.DV" and "mail.host.RL". An entry without the suffix is
		// never found through these getters.
		return propertiesService.getString(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 String 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link String}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public String getString(String key, String def) {
		return propertiesService.getString(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 boolean 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Boolean}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public boolean getBoolean(String key) {
		return propertiesService.getBoolean(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 boolean 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Boolean}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public boolean getBoolean(String key, boolean def) {
		return propertiesService.getBoolean(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 double 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Double}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public double getDouble(String key) {
		return propertiesService.getDouble(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 double 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Double}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public double getDouble(String key, double def) {
		return propertiesService.getDouble(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 float 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Float}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public float getFloat(String key) {
		return propertiesService.getFloat(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 float 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Float}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public float getFloat(String key, float def) {
		return propertiesService.getFloat(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 long 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Long}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public long getLong(String key) {
		return propertiesService.getLong(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 long 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Long}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public long getLong(String key, long def) {
		return propertiesService.getLong(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 int 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Integer}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public int getInt(String key) {
		return propertiesService.getInt(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 int 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Integer}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public int getInt(String key, int def) {
		return propertiesService.getInt(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 short 형태</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link Short}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public int getShort(String key) {
		return propertiesService.getShort(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값의 short 형태로 요청 key로 검색된 환경값이 없으면 default Value로 등록된 정보를 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param def 정보가 없을 경우 기본으로 사용할 default Value
	 * @return {@link Short}
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public int getShort(String key, short def) {
		return propertiesService.getShort(peekKey(key), def);
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값을 String 배열 형태로 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @return {@link String}[]
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public String[] getStringArray(String key) {
		return propertiesService.getStringArray(peekKey(key));
	}

	/**
	 * <p>설명 : 환경정보에서 각 환경별로 처리해야하는 값을 검색해주는 method 
	 * - 등록된 환경값을 delim로 받은 구분자로 나눈 String 배열 형태로 반환함</p>
	 * @param key 요청한 환경정보 key
	 * @param delim 구분자
	 * @return {@link String}[]
	 * @see net.lanlalix.eiwaf.service.resource.PropertiesService
	 */
	public String[] getStringArray(String key, String delim) {
		return propertiesService.getStringArray(peekKey(key), delim);
	}

	private String peekKey(String key) {
		StringBuilder peekKey = new StringBuilder(String.valueOf(key));
		peekKey.append(".");
		// Every lookup key gets the server type as a suffix: key "db.url" with serverType RL
		// becomes "db.url.RL". String.valueOf turns a null key into "null", so this line does not
		// throw on a null key.
		peekKey.append(serverType);
		return peekKey.toString();
	}

}
