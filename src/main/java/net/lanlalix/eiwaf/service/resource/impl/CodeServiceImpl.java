/*
 * Loads codes at startup from XML resources and/or a database into a flat list of CodeVO, then
 * merges them into CodeEntity trees cached by full key. The XML is read by a SAX reader created by
 * class name, and the database rows come from a MyBatis mapper. XML rows come first in the list,
 * then database rows, and mergeCode resolves a parent only from entries cached earlier in that
 * list. Lookups read the cache: getCode by full key, getCodeList and getCodeMap for a parent's
 * children. Those children can be filtered by a JEXL expression evaluated on each CodeEntity and
 * sorted by one of the comparators.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.Code;
import net.lanlalix.eiwaf.service.resource.CodeService;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.service.resource.mapper.CodeMapper;
import net.lanlalix.eiwaf.service.resource.vo.CodeVO;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CodeServiceImpl implements CodeService {
	
    /**
     * One engine shared by all instances; getCodeList compiles the filter text on every call.
     */
    private static final JexlEngine JEXL = new JexlEngine();
	
    /**
     * DESC comparators swap the arguments and each ASC one negates its DESC partner. Keys "a" and
     * "b": DESC gives "b".compareTo("a") > 0, so "b" sorts first; ASC gives the reverse.
     */
    private static final Comparator<Code> SORT_KEY_DESC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return c2.getKey().compareTo(c1.getKey());
		}
	};
    
	private static final Comparator<Code> SORT_KEY_ASC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return SORT_KEY_DESC.compare(c1, c2) * -1;
		}
	};
	
	private static final Comparator<Code> SORT_VALUE_DESC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return c2.getValue().compareTo(c1.getValue());
		}
	};
	
	private static final Comparator<Code> SORT_VALUE_ASC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return SORT_VALUE_DESC.compare(c1, c2) * -1;
		}
	};

	private static final Comparator<Code> SORT_ALIAS_DESC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return c2.getAlias().compareTo(c1.getAlias());
		}
	};
	
	private static final Comparator<Code> SORT_ALIAS_ASC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return SORT_ALIAS_DESC.compare(c1, c2) * -1;
		}
	};

	private static final Comparator<Code> SORT_DETAIL_DESC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return c2.getDetail().compareTo(c1.getDetail());
		}
	};
	
	private static final Comparator<Code> SORT_DETAIL_ASC = new Comparator<Code> () {
		public int compare(Code c1, Code c2) {
			return SORT_DETAIL_DESC.compare(c1, c2) * -1;
		}
	};
	
	/**
	 * Instantiated through Class.forName in loadXmlCode; the class must implement XMLReader and
	 * have a no-argument constructor.
	 */
	public static final String DEFAULT_XML_SAX_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	
	public static final String DEFAULT_CODE_SEPERATOR = ".";
	
	/**
	 * Static, so setCodeSeperator on any instance changes it for all instances and for
	 * CodeEntity.getFullKey. Set it before afterPropertiesSet, because cached full keys are built
	 * with the separator in effect during mergeCode.
	 */
	static String codeSeperator = DEFAULT_CODE_SEPERATOR;
	
	private final Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Root codes are stored under their bare key, descendants under their full key, for example
	 * "A" and "A.B".
	 */
	private final Map<String, CodeEntity> cachedCodeEntity = new HashMap<String, CodeEntity>();
	
	private Resource[] locations;
	
	private SqlSessionFactory sqlSessionFactory;
	
	private String xmlParserName = DEFAULT_XML_SAX_PARSER_NAME;
	
	/**
	 * The bean id must equal the CODE resource type name, otherwise startup fails with
	 * IllegalArgumentException.
	 */
	public void setBeanName(String beanName) {
		Assert.notNull(beanName, "Property 'id' must not be null");
		String resourceName = this.getResourceType().getName();
		if ( ! beanName.equals( resourceName ) ) {
			throw new IllegalArgumentException(new StringBuilder("Property 'id' must be ").append(resourceName).toString());
		}
	}
	
	/**
	 * Replaces any locations set before with this single resource.
	 */
	public void setLocation(Resource location) {
		locations = new Resource[] { location };
	}
	
	public void setLocations(Resource[] locations) {
		this.locations = locations;
	}
	
	public void setCodeSeperator(String seperator) {
		codeSeperator = seperator;
	}
	
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}
	
	public void setXmlParserName(String xmlParserName) {
		// Null restores the default parser name.
		this.xmlParserName = ( xmlParserName != null ? xmlParserName : DEFAULT_XML_SAX_PARSER_NAME );
	}
	
	public final ResourceType getResourceType() {
		return ResourceType.CODE;
	}
	
	/**
	 * Either source may be absent; with neither, the cache stays empty. Loading and merging run
	 * under the cache lock shared with destroy.
	 */
	public void afterPropertiesSet() throws WafException {
		synchronized( cachedCodeEntity ) {
			final String className = this.getClass().getName();
			
			if ( logger.isInfoEnabled() ) {
				logger.info(new StringBuilder(className).append(" start").toString());
			}
		
			try {
				final List<CodeVO> list = new ArrayList<CodeVO>();
				
				if ( locations != null ) {
					this.loadXmlCode(list);
				}
				
				if ( sqlSessionFactory != null ) {
					this.loadDbCode(list);
				}
				
				this.mergeCode(list);
				
				if ( logger.isInfoEnabled() ) {
					logger.info(new StringBuilder(className).append(" finish").toString());
				}
				
			} catch (Throwable t) {
				// The failure is logged, not rethrown. The cache keeps only the entries merged
				// before it, which is none if loading failed.
				logger.error(new StringBuilder(className).append(" fail").toString(), t);
			}
		}
	}
	
	public void destroy() throws WafException {
		synchronized( cachedCodeEntity ) {
			cachedCodeEntity.clear();
			
			if ( logger.isInfoEnabled() ) {
				logger.info(new StringBuilder(this.getClass().getName()).append(" destroy").toString());
			}
		}
	}
	
	private void loadXmlCode(List<CodeVO> list) throws Exception {
		for ( Resource resource : locations ) {
			InputStream is = null;
			try {
				// A missing resource is skipped with a warning, so the other locations still load.
				if (!resource.exists()) {
					logger.warn( new StringBuilder("No xml file found for ").append(resource).toString() );
					continue;
				}
				if ( logger.isInfoEnabled() ) {
					logger.info( new StringBuilder("Loading xml file from ").append(resource).toString() );
				}
				is = resource.getInputStream();
				
				DefaultHandler handler = new XmlHandler(list);
				
		        // A new reader and handler per resource, all appending to the same list in
		        // location order.
		        XMLReader parser = (XMLReader)Class.forName(xmlParserName).newInstance();
		        disableExternalEntities(parser);
		        parser.setContentHandler(handler);
		        parser.parse(new InputSource(is));
			} finally {
				try {
					// Close errors are swallowed so they cannot hide a parse exception or stop the
					// next resource.
					if (is != null) {
						is.close();
					}
				}
				catch (Throwable e) {
				}
			}
		}
	}
	
	// Turns off external entity and DTD loading; features the parser does not know are skipped.
	private static void disableExternalEntities(XMLReader parser) {
		try {
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
		}
		try {
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
		}
		try {
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
		}
	}
	
	private void loadDbCode(List<CodeVO> list) throws Exception {
		SqlSession session = null;
		try {
			// Auto-commit session; it is closed in the finally block even when the select fails.
			session = sqlSessionFactory.openSession(true);
			CodeMapper mapper = session.getMapper(CodeMapper.class);
			List<CodeVO> codeList = mapper.selectAllCode();
			if ( codeList != null ) {
				list.addAll( codeList );
			}
		} finally {
			if (session != null) {
				try {
					session.close();
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * A row with no parent becomes a root; a later root with the same key replaces the earlier one
	 * in the map. A child's parent_field is looked up as a full key. An unknown parent drops the
	 * row with a warning, and a key already under that parent is skipped with a warning.
	 */
	private void mergeCode(List<CodeVO> list) {
		for (CodeVO cdvo : list) {
			CodeEntity code = new CodeEntity( cdvo.getKey_field() );
			code.setValue( cdvo.getValue_field() );
			code.setAlias( cdvo.getAlias_field() );
			code.setDetail( cdvo.getDetail_field() );
			
			if ( cdvo.getParent_field() == null ) {
				cachedCodeEntity.put(code.getKey(), code);
			} else {
				CodeEntity pcode = cachedCodeEntity.get( cdvo.getParent_field() );
				if ( pcode != null ) {
					// Example: parent full key "A" and child key "B" give "A.B"; a grandchild row
					// must then carry parent_field "A.B".
					String fullKey = new StringBuilder(String.valueOf(pcode.getFullKey())).append(codeSeperator).append(code.getKey()).toString();
					if ( pcode.containsChild( code.getKey() ) ) {
						logger.warn( new StringBuilder("CodeService[key=").append(fullKey).append("] already exists").toString() );
						continue;
					}
					
					pcode.addChild( code );
					cachedCodeEntity.put(fullKey, code);
				} else {
					logger.warn( new StringBuilder("CodeService[key=").append( cdvo.getParent_field() ).append("] must not be null").toString() );
				}
			}
		}
	}
	
	public Code getCode(String fullKey) {
		return cachedCodeEntity.get(fullKey);
	}
	
	/**
	 * On a miss with create true, returns a new empty code that is not cached. Its key is the text
	 * after the last separator: "A.B.C" gives "C". A key with no separator, or with one only at
	 * index 0, is used whole.
	 */
	public Code getCode(String fullKey, boolean create) {
		Code code = this.getCode(fullKey);
		if ( code != null ) {
			return code;
		} else if ( create ) {
			int idx = fullKey.lastIndexOf(codeSeperator);
			if ( idx > 0 ) {
				return CodeEntity.createEmptyCode( fullKey.substring(idx + 1) );
			} else {
				return CodeEntity.createEmptyCode( fullKey );
			}
		} else {
			return code;
		}
	}
	
	public List<Code> getCodeList(String parentFullKey) {
		return this.getCodeList(parentFullKey, false);
	}
	
	public List<Code> getCodeList(final String parentFullKey, final String filter) {
		return this.getCodeList(parentFullKey, filter, null, false);
	}
	
	public List<Code> getCodeList(final String parentFullKey, final SortType sort) {
		return this.getCodeList(parentFullKey, null, sort, false);
	}
	
	public List<Code> getCodeList(final String parentFullKey, final String filter, final SortType sort) {
		return this.getCodeList(parentFullKey, filter, sort, false);
	}
	
	/**
	 * The child list is cloned, so callers can change the result without altering the cached tree.
	 */
	public List<Code> getCodeList(final String parentFullKey, final boolean create) {
		return getInternalCodeList(parentFullKey, create, true);
	}
	
	public List<Code> getCodeList(final String parentFullKey, final String filter, final boolean create) {
		return this.getCodeList(parentFullKey, filter, null, create);
	}
	
	public List<Code> getCodeList(final String parentFullKey, final SortType sort, final boolean create) {
		return this.getCodeList(parentFullKey, null, sort, create);
	}
	
	/**
	 * With a filter, the live child list is read and a new list built. Without one, a clone is
	 * returned, so sorting never reorders the cached children.
	 */
	public List<Code> getCodeList(final String parentFullKey, final String filter, final SortType sort, final boolean create) {
		final List<Code> list;
		if ( filter != null ) {
			List<Code> listCode = getInternalCodeList(parentFullKey, create, false);
			if ( listCode != null ) {
				Expression expr = JEXL.createExpression(filter);
				list = new ArrayList<Code>();
				for (int ii = 0; ii < listCode.size(); ii++) {
					CodeEntity ett = (CodeEntity) listCode.get(ii);
					// Each child is the expression's context. For example, "value == 'Y'" keeps
					// children whose value is "Y"; a child is kept only when the result is
					// Boolean.TRUE.
					if (expr.evaluate(ett) == Boolean.TRUE) {
						list.add(ett);
					}
				}
			} else {
				// No parent or no children with create false gives null, and sorting is then
				// skipped.
				list = null;
			}
		} else {
			list = getInternalCodeList(parentFullKey, create, true);
		}
		
		if ( sort != null && list != null ) {
			if ( SortType.KEY_ASC == sort ) {
				Collections.sort(list, SORT_KEY_ASC);
			} else if ( SortType.KEY_DESC == sort ) {
				Collections.sort(list, SORT_KEY_DESC);
			} else if ( SortType.VALUE_ASC == sort ) {
				Collections.sort(list, SORT_VALUE_ASC);
			} else if ( SortType.VALUE_DESC == sort ) {
				Collections.sort(list, SORT_VALUE_DESC);
			} else if ( SortType.ALIAS_ASC == sort ) {
				Collections.sort(list, SORT_ALIAS_ASC);
			} else if ( SortType.ALIAS_DESC == sort ) {
				Collections.sort(list, SORT_ALIAS_DESC);
			} else if ( SortType.DETAIL_ASC == sort ) {
				Collections.sort(list, SORT_DETAIL_ASC);
			} else if ( SortType.DETAIL_DESC == sort ) {
				Collections.sort(list, SORT_DETAIL_DESC);
			}
		}
		
		return list;
	}
	
	public Map<String, Code> getCodeMap(String parentFullKey) {
		return getCodeMap(parentFullKey, false);
	}
	
	public Map<String, Code> getCodeMap(final String parentFullKey, final String filter) {
		return this.getCodeMap(parentFullKey, filter, false);
	}
	
	public Map<String, Code> getCodeMap(final String parentFullKey, final boolean create) {
		// The list is fetched uncloned with create false; create only decides whether a missing
		// list yields an empty map or null.
		List<Code> list = getInternalCodeList(parentFullKey, false, false);
		return getInternalCodeMap(list, create);
	}
	
	public Map<String, Code> getCodeMap(final String parentFullKey, final String filter, final boolean create) {
		List<Code> list = this.getCodeList(parentFullKey, filter, null, false);
		return getInternalCodeMap(list, create);
	}
	
	/**
	 * Reaches children only through the cache, so the parent must exist under its full key. With
	 * cloneList false the cached list itself is returned, so callers here only read it.
	 */
	private List<Code> getInternalCodeList(String parentFullKey, boolean create, boolean cloneList) {
		Code parentCode = getCode(parentFullKey);
		if (parentCode != null) {
			ArrayList<Code> list = ((CodeEntity)parentCode).getChildren();
			if (list != null) {
				if ( cloneList ) {
					return (List) list.clone();
				} else {
					return list;
				}
			}
		}
		if ( create ) {
			return new ArrayList<Code>();
		} else {
			return null;
		}
	}
	
	private Map<String, Code> getInternalCodeMap(List<Code> list, boolean create) {
		if (list != null) {
			// A later code with the same key would replace an earlier one; mergeCode keeps child
			// keys unique under one parent.
			final Map<String, Code> map = new HashMap<String, Code>();
			for (Code code: list) {
				map.put(code.getKey(), code);
			}
			return map;
		}
		if ( create ) {
			return new HashMap<String, Code>();
		} else {
			return null;
		}
	}
	
	/**
	 * Turns nested code elements into CodeVO rows whose parent_field is the full key of the
	 * enclosing code elements. A value element's alias and value attributes fill the current code,
	 * and its trimmed text becomes detail. Rows are added in document order, so parents come
	 * before children as mergeCode needs.
	 */
	private class XmlHandler extends DefaultHandler {
		
		private static final String CODE = "code";
		private static final String VALUE = "value";
		private StringBuilder buff = new StringBuilder();
		private Stack<CodeVO> stack = new Stack<CodeVO>();
		private List<CodeVO> codeList;
		private boolean valueNode;

		private XmlHandler(List<CodeVO> codeList) {
			this.codeList = codeList;
		}
		
		private String getParentFullKey() {
			// An empty stack means a top-level code, whose null parent makes it a root in
			// mergeCode.
			if (stack.isEmpty()) {
				return null;
			} else {
				StringBuilder keybuff = new StringBuilder();
				// Stack [A, B] with separator "." gives "A.B", bottom to top.
				for (int ii = 0; ii < stack.size(); ii++) {
					if ( ii != 0 ) {
						keybuff.append(codeSeperator);
					}
					keybuff.append( stack.get(ii).getKey_field() );
				}
				return keybuff.toString();
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			if ( CODE.equalsIgnoreCase(localName) ) {
				// getIndex gives -1 when the attribute is missing, and getValue(-1) returns null,
				// so the assertion then throws.
				String key = atts.getValue( atts.getIndex("key") );
				Assert.notNull(key, "Attribute 'key' must not be null");
				CodeVO codeVO = new CodeVO();
				codeVO.setKey_field(key);
				codeVO.setParent_field( getParentFullKey() );
				codeList.add(codeVO);
				stack.push(codeVO);
			} else if ( VALUE.equalsIgnoreCase(localName) ) {
				Assert.notEmpty(stack, "The 'value' node does not have a parent 'Code'");
				CodeVO codeVO = stack.peek();
				// Missing alias or value attributes leave those fields null.
				codeVO.setAlias_field( atts.getValue(atts.getIndex("alias")) );
				codeVO.setValue_field( atts.getValue(atts.getIndex("value")) );
				valueNode = true;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ( CODE.equalsIgnoreCase(localName) ) {
				// Popping on close lets a sibling code get the right parent key.
				stack.pop();
			} else if ( VALUE.equalsIgnoreCase(localName) ) {
				CodeVO codeVO = stack.peek();
				codeVO.setDetail_field( getNodeTextValue() );
			}
		}

		@Override
		public void characters(char[] ch, int start, int len) {
			// Text can arrive in several chunks, so it is appended until the value element ends;
			// text outside value elements is ignored.
			if ( valueNode ) {
				buff.append( new String(ch, start, len) );
			}
		}

		private String getNodeTextValue() {
			final String ret = StringUtils.trimWhitespace( buff.toString() );
			// The buffer and flag are reset so the next value element starts with empty text.
			buff.setLength(0);
			valueNode = false;
			return ret;
		}
	}
}
