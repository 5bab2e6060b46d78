/*
 * Resource interface for looking up code entries by group name, as a single code, a list or a
 * string-keyed map. Overloads add an optional group key, a SortType ordering and a prependAll
 * flag. Because it is a Resource, implementations can be rebuilt through the destroy and
 * afterPropertiesSet lifecycle.
 */
package net.lanlalix.eiwaf.service.resource;

import java.util.List;
import java.util.Map;

public interface CodeService extends Resource {
	
	/**
	 * Orders by one of the four Code properties, ascending or descending.
	 */
	public enum SortType {
		KEY_ASC, KEY_DESC, VALUE_ASC, VALUE_DESC, ALIAS_ASC, ALIAS_DESC, DETAIL_ASC, DETAIL_DESC
	}
	
	public Code getCode(String groupName);
	public Code getCode(String groupName, boolean inheritGroup);
	
	public List<Code> getCodeList(String groupName);
	public List<Code> getCodeList(String groupName, String groupKey);
	public List<Code> getCodeList(String groupName, SortType type);
	public List<Code> getCodeList(String groupName, String groupKey, SortType type);
	
	/**
	 * These mirror the four list lookups above with an extra prependAll flag.
	 */
	public List<Code> getCodeList(String groupName, boolean prependAll);
	public List<Code> getCodeList(String groupName, String groupKey, boolean prependAll);
	public List<Code> getCodeList(String groupName, SortType type, boolean prependAll);
	public List<Code> getCodeList(String groupName, String groupKey, SortType type, boolean prependAll);
	
	
	public Map<String, Code> getCodeMap(String groupName);
	public Map<String, Code> getCodeMap(String groupName, String groupKey);
	
	public Map<String, Code> getCodeMap(String groupName, boolean prependAll);
	public Map<String, Code> getCodeMap(String groupName, String groupKey, boolean prependAll);
	
}
