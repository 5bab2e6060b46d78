package net.lanlalix.eiwaf.example;

import java.util.Date;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.UserDefineServiceSupport;

/**
 * The example's own resource: counts its loads and keeps the time of the last one.
 */
public class NoticeResource extends UserDefineServiceSupport {
	private static final long serialVersionUID = 1L;

	private int loads;
	private Date loadedAt;

	@Override
	public void afterPropertiesSet(String resourceName) throws WafException {
		loads++;
		loadedAt = new Date();
	}

	@Override
	public void destroy(String resourceName) throws WafException {
		loadedAt = null;
	}

	public int getLoads() {
		return loads;
	}

	public Date getLoadedAt() {
		return loadedAt;
	}
}
