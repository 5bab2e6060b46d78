/*
 * A tree node for one code: it has a fixed key, changeable value, alias and detail, a link to its
 * parent and a child list. addChild sets the parent link and appends to the child list. getFullKey
 * walks the parent links to join keys with the separator held by CodeServiceImpl. The node is also
 * the JexlContext for filter expressions, so they can read its four fields by name; writes are
 * ignored.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import java.util.ArrayList;
import java.util.Iterator;

import net.lanlalix.eiwaf.service.resource.Code;

import org.apache.commons.jexl2.JexlContext;

class CodeEntity implements Code, JexlContext {

	private static final long serialVersionUID = -8176835963441459382L;
	
	/**
	 * Set only by addChild; null for a root code, which stops the getFullKey recursion.
	 */
	private CodeEntity parent;
	/**
	 * Null until the first addChild, so getChildren can return null while getChildSize returns 0.
	 */
	private ArrayList<Code> childList;
	
	private final String key;
	private String value;
	private String alias;
	private String detail;
	
	CodeEntity(String key) {
		this.key = key;
	}
	
	/**
	 * All fields are empty strings rather than null, so the sort comparators and toString get real
	 * text for a code that was never loaded.
	 */
	static CodeEntity createEmptyCode(String key) {
		final CodeEntity code = new CodeEntity(key);
		code.detail = "";
		code.value = "";
		code.alias = "";
		return code;
	}
	
	/**
	 * No duplicate check is done here; mergeCode calls containsChild first and skips a child key
	 * that is already present.
	 */
	void addChild(CodeEntity code) {
		code.parent = this;
		if ( this.childList == null ) {
			childList = new ArrayList<Code>();
		}
		childList.add(code);
	}
	
	void setValue(String value) {
		this.value = value;
	}
	
	void setAlias(String alias) {
		this.alias = alias;
	}
	
	void setDetail(String detail) {
		this.detail = detail;
	}
	
	boolean containsChild(String key) {
		return (getChild(key) != null);
	}
	
	Code getParent() {
		return parent;
	}
	
	String getFullKey() {
		if (parent != null) {
			// Example: root "A" with child "B" and separator "." gives "A" then "A.B".
			return new StringBuilder(String.valueOf(parent.getFullKey())).append(CodeServiceImpl.codeSeperator).append(key).toString();
		} else {
			return key;
		}
	}
	
	int getChildSize() {
		if ( childList != null ) {
			return childList.size();
		} else {
			return 0;
		}
	}
	
	ArrayList<Code> getChildren() {
		return childList;
	}
	
	Code getChild(String key) {
		if ( childList != null ) {
			Iterator<Code> iterator = childList.iterator();
			while ( iterator.hasNext() ) {
				Code item = iterator.next();
				// A linear scan that returns the first child with an equal key; key must not be
				// null.
				if ( key.equals( item.getKey() ) ) {
					return item;
				}
			}
		}
		return null;
	}
	
	// 이하, Code Interface 구현
	
	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getAlias() {
		return alias;
	}

	public String getDetail() {
		return detail;
	}

	// 이하, JexlContext Interface 구현
	
	public Object get(String param) {
		// Names match the Code ATTR_* constants ignoring case, so a filter can read key, value,
		// alias and detail; any other name yields null.
		if ( ATTR_KEY.equalsIgnoreCase(param) ) {
			return key;
		} else if ( ATTR_VALUE.equalsIgnoreCase(param) ) {
			return value;
		} else if ( ATTR_ALIAS.equalsIgnoreCase(param) ) {
			return alias;
		} else if ( ATTR_DETAIL.equalsIgnoreCase(param) ) {
			return detail;
		}
		return null;
	}

	@Deprecated
	public void set(String name, Object value) {
	}

	@Deprecated
	public boolean has(String name) {
		return false;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append("key:").append(key)
			.append(",value:").append(value)
			.append(",detail:").append(detail)
			.append(",alias:").append(alias)
			.toString();
	}
}
