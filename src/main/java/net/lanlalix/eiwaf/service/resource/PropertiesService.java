/*
 * Typed read access to configuration by key. Each getter has a second form taking a default value,
 * and string arrays are read either whole or by splitting on a given string.
 */
package net.lanlalix.eiwaf.service.resource;

/**
 * Properties Configuration Interface.
 * 
 */
public interface PropertiesService extends Resource {
	public String   getString(String key);
	public String   getString(String key, String defaultValue);
	
	public boolean  getBoolean(String key);
	public boolean  getBoolean(String key, boolean defaultValue);
	
	public double   getDouble(String key);
	public double   getDouble(String key, double defaultValue);
	
	public float    getFloat(String key);
	public float    getFloat(String key, float defaultValue);
	
	public long     getLong(String key);
	public long     getLong(String key, long defaultValue);
	
	public int      getInt(String key);
	public int      getInt(String key, int defaultValue);
	
	/**
	 * getShort returns int, so the short default is widened on return.
	 */
	public int      getShort(String key);
	public int      getShort(String key, short defaultValue);
	
	public String[] getStringArray(String key);
	/**
	 * split is handed to the implementation as the separator string.
	 */
	public String[] getStringArray(String key, String split);
}
