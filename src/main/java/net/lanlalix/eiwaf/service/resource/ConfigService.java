/*
 * Properties service that also reports which ServerType the running application is, with one
 * boolean check per value.
 */
package net.lanlalix.eiwaf.service.resource;

/**
 * Application Configuration Interface.
 * 
 */

public interface ConfigService extends PropertiesService {
	public enum ServerType {
		DV, QA, RL, DR
	}
	
	public boolean isDV();
	public boolean isQA();
	public boolean isRL();
	public boolean isDR();
}
