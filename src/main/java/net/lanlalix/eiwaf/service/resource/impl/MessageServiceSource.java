package net.lanlalix.eiwaf.service.resource.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.I18nKey;
import net.lanlalix.eiwaf.service.resource.mapper.MessageMapper;
import net.lanlalix.eiwaf.service.resource.vo.MessageVO;
import net.lanlalix.eiwaf.util.StringUtil;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.Assert;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.ObjectUtils;
import org.springframework.util.PropertiesPersister;
import org.springframework.util.StringUtils;

/**
 * <p>파일명 : MessageServiceSource.java</p>
 * <p>설명 : Spring MessageSource APIs 와 비슷한 MessageService Impl Class</p>
 * <pre>
 *     &nbsp;하나의 언어에 대한 메세지를 모두 추출해서 Properties에 올려놓고 요청한 메세지에 대하여 요청한 언어에 해당하는 Properties에서 처리를 한다.
 *     &nbsp;만일 Properties에 요청한 언어에 해당하는 메세지가 없다면 기본언어로 등록된 Properties에서 해당 메세지를 조회하여 응답한다.
 * </pre>
 */
public class MessageServiceSource extends AbstractMessageSource implements ResourceLoaderAware {

	/**
	 * Once more than 100 locales are cached, a further new locale gets an uncached Properties
	 * that reads through to the default locale's, so its loads never write into them.
	 */
	private static final int MAX_LOCALE_COUNT = 100;
	private static final String DEFAULT_LOCALE_SEPERATOR = "_";
	private static final String PROPERTIES_SUFFIX = ".properties";
	private static final String XML_SUFFIX = ".xml";

	private String[] basenames;

	/**
	 * There is one Properties per locale. File and DB messages of the same locale are merged into
	 * it, and later loads overwrite earlier keys.
	 */
	private final Map<Locale, Properties> cachedMergedProperties = new ConcurrentHashMap<Locale, Properties>();
	/**
	 * Keyed by the locale and the message text, not the code, so codes that share a text in one
	 * locale share one MessageFormat.
	 */
	private final Map<List<Object>, MessageFormat> cachedMessageFormats = new ConcurrentHashMap<List<Object>, MessageFormat>();
	/**
	 * Marks locales whose files were already read. Only the key is checked.
	 */
	private final Map<Locale, String> cachedLocaleProperties = new ConcurrentHashMap<Locale, String>();

	private boolean fallbackToDefaultLocale = true;
	private boolean loadAllDatabaseMessage = true;
	private Locale defaultLocale = Locale.getDefault();

	private String fileEncoding;
	private Properties fileEncodings;

	private PropertiesPersister propertiesPersister = new DefaultPropertiesPersister();
	private ResourceLoader resourceLoader = new DefaultResourceLoader();
	private SqlSessionFactory sqlSessionFactory;

	
	public void setFallbackToDefaultLocale(boolean fallbackToDefaultLocale) {
		this.fallbackToDefaultLocale = fallbackToDefaultLocale;
	}

	public void setLoadAllDatabaseMessage(boolean loadAllDatabaseMessage) {
		this.loadAllDatabaseMessage = loadAllDatabaseMessage;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = (defaultLocale != null ? defaultLocale : Locale.getDefault());
	}

	/**
	 * Set the default charset to use for parsing properties files.
	 * Used if no file-specific charset is specified for a file.
	 * <p>Default is none, indicating the
	 * {@link java.util.Properties#load(java.io.InputStream)} default.
	 * @see #setFileEncodings(Properties)
	 */
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	/**
	 * Set per-file charsets to use for parsing properties files.
	 * <p>Only applies to actual properties files, not to XML files.
	 * The map keys consists of the filename (without file extension) as calculated
	 * from the {@link #setBasenames basenames} in the form <code>basename_ko</code> or
	 * <code>basename_de_DE</code> (Locale-specific), with the map values
	 * being charset names as accepted by {@link java.io.InputStreamReader}:
	 * <code>UTF-8</code> etc (unknown charset names will produce an error
	 * while loading).
	 * @param fileEncodings a Properties object with file-specific charsets
	 * to use for parsing properties files
	 */
	public void setFileEncodings(Properties fileEncodings) {
		this.fileEncodings = fileEncodings;
	}

	/**
	 * Set the PropertiesPersister to use for parsing properties files.
	 * The default is a DefaultPropertiesPersister.
	 * @see org.springframework.util.DefaultPropertiesPersister
	 */
	public void setPropertiesPersister(PropertiesPersister propertiesPersister) {
		this.propertiesPersister =
			(propertiesPersister != null ? propertiesPersister : new DefaultPropertiesPersister());
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader =
			(resourceLoader != null ? resourceLoader : new DefaultResourceLoader());
	}

	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}	

	public void setBasename(String basename) {
		setBasenames(new String[]{basename});
	}

	/**
	 * Set an array of basenames. Each basename is trimmed and must not be empty.
	 * <p>For a locale, the properties (or XML) file of every basename is loaded
	 * into the same Properties, so a message defined in a later basename
	 * overrides the same code of an earlier one.
	 * <p>A <code>null</code> array is ignored.
	 */
	public void setBasenames(String[] basenames) {
		if (basenames != null) {
			this.basenames = new String[basenames.length];
			for (int ii = 0; ii < basenames.length; ii++) {
				String basename = basenames[ii];
				// hasText rejects null, empty and blank names. Names are stored trimmed.
				Assert.hasText(basename, "Property 'basename' must not be empty");
				this.basenames[ii] = basename.trim();
			}
		}
	}

	void init() {

		// Takes the same monitor as getMessageProperties, which is reentered while loading.
		synchronized (this.cachedMergedProperties) {
			
			String className = this.getClass().getName();
			if(logger.isInfoEnabled()) logger.info(className + " start");

			try{
				// Only the default locale's files are read at startup. Other locales are read on
				// their first missing code.
				if(this.basenames != null){
					// properties 설정된 메시지 properties 로딩
					this.loadPropertiesMessage(this.defaultLocale);
				}
				// db에 설정된 메시지 properties 로딩
				if(this.sqlSessionFactory != null && this.loadAllDatabaseMessage){
					this.loadDbMessage();
				}
				if(logger.isInfoEnabled()) logger.info(className + " finish");
			}catch(Throwable t){
				// A loading failure is logged and not rethrown, leaving whatever was loaded before
				// it in place.
				logger.error(className + " fail",t);
			}
		}
	}

	void destroy() throws WafException {
		synchronized (this.cachedLocaleProperties) {
			// After clearing, locale files are read again on the next lookup that misses.
			this.cachedLocaleProperties.clear();
		}
		synchronized (this.cachedMessageFormats) {
			this.cachedMessageFormats.clear();
		}
		synchronized (this.cachedMergedProperties) {
			this.cachedMergedProperties.clear();
		}
		if(logger.isInfoEnabled()) logger.info(this.getClass().getName() + " destroy");
	}

	/**
	 * Load the properties files of all basenames for the given locale, once per locale.
	 * @param locale the locale to check for
	 * @throws Exception 
	 */
	private void loadPropertiesMessage(Locale locale) throws Exception {
		if (this.cachedLocaleProperties.containsKey(locale)) return;
		synchronized (this.cachedLocaleProperties) {
			if (this.cachedLocaleProperties.containsKey(locale)) return;
			// The locale is marked before its files are read. If a file fails to load, the locale
			// is not loaded again on later lookups.
			this.cachedLocaleProperties.put(locale, locale.toString());
			Properties properties = getMessageProperties(locale);
			for (String basename : this.basenames) {
				String filename = calculateFilenameForLocale(basename, locale);
				// A .properties file takes precedence. The .xml file is tried only when the
				// .properties file is missing.
				Resource resource = this.resourceLoader.getResource(filename + MessageServiceSource.PROPERTIES_SUFFIX);
				if (!resource.exists()) {
					resource = this.resourceLoader.getResource(filename + MessageServiceSource.XML_SUFFIX);
				}
				if (!resource.exists()) {
					logger.warn("No properties file found for [" + filename + "] - neither plain properties nor XML");
					continue;
				}
				InputStream is = resource.getInputStream();
				try {
					if (resource.getFilename().endsWith(MessageServiceSource.XML_SUFFIX)) {
						if(logger.isInfoEnabled()) logger.info("Loading xml file from " + resource);
						this.propertiesPersister.loadFromXml(properties, is);
					}
					else {
						String encoding = null;
						// Encoding lookup order: first the per-file entry keyed by the computed
						// name without extension (e.g. "messages_ko"), then fileEncoding, then the
						// persister's default.
						if (this.fileEncodings != null) encoding = this.fileEncodings.getProperty(filename);
						if (encoding == null) encoding = this.fileEncoding;
						if (encoding != null) {
							if(logger.isInfoEnabled()) logger.info("Loading properties file from " + resource + " with encoding '" + encoding + "'");
							this.propertiesPersister.load(properties, new InputStreamReader(is, encoding));
						}
						else {
							if(logger.isInfoEnabled()) logger.info("Loading properties file from " + resource);
							this.propertiesPersister.load(properties, is);
						}
					}
				}finally {
					is.close();
				}
			}
		}
	}

	/**
	 * Load all MessageVO From DB.
	 * @throws Exception 
	 */
	private void loadDbMessage() throws Exception {
		List<MessageVO> list = null;
		SqlSession session = null;
		try {
			// The session is opened with auto-commit and always closed. An error while closing is
			// ignored.
			session = this.sqlSessionFactory.openSession(true);
			MessageMapper mapper = session.getMapper(MessageMapper.class);
			list = mapper.selectAllMessage();
		} finally {
			if(session != null){
				try{session.close();}catch(Exception ei){}
			}
		}
		if (list == null) return;
		String tmpLocaleField = "";
		Properties properties = null;
		for (MessageVO messageVO : list) {
			String localeField = messageVO.getLocale_field();
			// A new target Properties is fetched only when the locale differs from the previous
			// row's. Rows with a blank locale are dropped with a warning.
			if(!tmpLocaleField.equals(localeField)){
				if (!StringUtils.hasText(localeField)) {
					logger.warn("Field 'locale' must not be empty");
					tmpLocaleField = "";
					properties = null;
				}
				else {
					tmpLocaleField = localeField;
					Locale locale = StringUtils.parseLocaleString(localeField);
					properties = getMessageProperties(locale);
				}
			}
			if(properties != null){
				// Properties, like Hashtable, rejects null values, hence the empty-string default.
				properties.put(messageVO.getKey_field(), StringUtil.nvl(messageVO.getValue_field(),""));
			}	
		}
	}

	/**
	 * Load MessageVO From DB.
	 * @param properties If Find a Message,put to properties
	 * @param i18nKey PrimaryKey of MessageVO
	 */
	private String getDbMessage(Properties properties, I18nKey i18nKey){
		MessageVO messageVO = null;
		SqlSession session = null;
		try {
			session = this.sqlSessionFactory.openSession(true);
			MessageMapper mapper = session.getMapper(MessageMapper.class);
			messageVO = mapper.selectMessage(i18nKey);
		} finally {
			if(session != null){
				try{session.close();}catch(Exception ei){}
			}
		}
		if (messageVO != null) {
			String message = StringUtil.nvl(messageVO.getValue_field(),"");
			// A found row is cached in the locale's Properties, so the next lookup skips the
			// database. A miss is not cached and queries again.
			properties.put(messageVO.getKey_field(), message);
			return message;
		}
		return null;
	}

	/**
	 * Try to retrieve the given message.
	 * Delegates to <code>getMessageFromParent</code> if not found.
	 * @param code the message code to lookup
	 * @param args array of arguments that will be filled in for params within
	 * the message (params look like "{0}", "{1,date}", "{2,time}")
	 * @param locale the locale to lookup the message for
	 * @return the resolved message, or <code>null</code> if not found
	 * @see #getMessageFromParent
	 */
	protected String getMessageInternal(String code, Object[] args, Locale locale) {
		if (code == null) return null;
		if (locale == null) locale = this.defaultLocale;
		Object[] argsToUse = args;
		// Without arguments the stored text is returned as is, without MessageFormat, so quotes
		// and braces are not processed.
		if (!isAlwaysUseMessageFormat() && ObjectUtils.isEmpty(args)) {
			// Optimized resolution: no arguments to apply,
			// therefore no MessageFormat needs to be involved.
			String message = resolveCodeWithoutArguments(code, locale);
			if (message != null) return message;
		}
		else {
			// Resolve arguments eagerly, for the case where the message
			// is defined in a parent MessageSource but resolvable arguments
			// are defined in the child MessageSource.
			argsToUse = resolveArguments(args, locale);
			MessageFormat messageFormat = resolveCode(code, locale);
			if (messageFormat != null) {
				// MessageFormat is not thread-safe and the instance is shared through the cache,
				// hence the lock.
				synchronized (messageFormat) {
					return messageFormat.format(argsToUse);
				}
			}
		}
		// Not found -> check parent, if any.
		return getMessageFromParent(code, argsToUse, locale);
	}

	/**
	 * Template method to resolve a message that does not have to apply any
	 * kind of argument handling. This is useful for subclasses in order
	 * to avoid the creation of a MessageFormat instance in case of no arguments.
	 * @param code the code to lookup up, such as 'calculator.noRateSet'. Users of
	 * this class are supposed to be able to provide default messages. They can
	 * also choose a namespace, by giving 'calculator.noRateSet' or 'rateMethod'
	 * as their message code.
	 * @param locale the Locale to lookup the code for
	 * @return the resolved message if the lookup was successful, and
	 * <code>null</code> if not found.
	 */
	protected String resolveCodeWithoutArguments(String code, Locale locale) {
		return getInternalMessage(code, locale);
	}

	/**
	 * Get a MessageFormat for the given message and Locale.
	 * @param code the code of the message
	 * @param locale the Locale used for the format
	 * @return the MessageFormat instance, or <code>null</code> if not found
	 */
	protected MessageFormat resolveCode(String code, Locale locale) {
		String message = getInternalMessage(code, locale);
		if (message == null) return null;
		List<Object> formatKey = Arrays.<Object>asList(locale, message);
		MessageFormat messageFormat = this.cachedMessageFormats.get(formatKey);
		if (messageFormat != null) {
			return messageFormat;
		}
		// Cache MessageFormat instance by locale and message text.
		messageFormat = createMessageFormat(message, locale);
		this.cachedMessageFormats.put(formatKey, messageFormat);
		return messageFormat;
	}

	private Properties getMessageProperties(Locale locale) {
		Properties properties = this.cachedMergedProperties.get(locale);
		if (properties != null) return properties;
		synchronized (this.cachedMergedProperties) {
			properties = this.cachedMergedProperties.get(locale);
			// Re-checked under the lock so that two threads never create separate Properties for
			// the same locale.
			if (properties != null) return properties;
			if (this.cachedMergedProperties.size() > MAX_LOCALE_COUNT) {
				return new Properties(this.cachedMergedProperties.get(this.defaultLocale));
			}
			properties = new Properties();
			this.cachedMergedProperties.put(locale, properties);
			return properties;
		}
	}

	private String getInternalMessage(String code, Locale locale){
		Properties properties = getMessageProperties(locale);
		String message = properties.getProperty(code);
		if(message != null) return message;
		// Lookup order: this locale's cache, then its files read on the first miss, then the
		// database per code when DB messages are not bulk-loaded, then the default locale.
		boolean isDefaultLocale = locale.equals(this.defaultLocale);
		if(!isDefaultLocale){
			try{
				loadPropertiesMessage(locale);
			}catch(Throwable t){
				logger.warn("Properties[" + locale + "] loading failed", t);
			}
		}
		if(this.sqlSessionFactory != null && !this.loadAllDatabaseMessage){
			I18nKey i18nKey = new I18nKey(code,locale);
			// The locale's files, read just above, come before the database.
			message = properties.getProperty(code);
			if(message == null) message = getDbMessage(properties, i18nKey);
		}else{
			// For the default locale with bulk DB loading, all its sources were loaded in init. A
			// miss here is final, since fallback would read the same Properties.
			if(isDefaultLocale) return null;
			message = properties.getProperty(code);
		}
		if(message != null) return message;
		if (this.fallbackToDefaultLocale) {
			Properties defaultProperties = getMessageProperties(this.defaultLocale);
			message = defaultProperties.getProperty(code);
			// Copies the default-locale text into this locale's Properties, so the next lookup
			// hits directly.
			if(message != null) properties.put(code, message);
		}
		return message;
	}

	/**
	 * Calculate the filename for the given bundle basename and Locale,
	 * appending language code, country code, and variant code.
	 * For example, basename "messages", Locale "de_AT_oo" -> "messages_de_AT_oo".
	 * @param basename the basename of the bundle
	 * @param locale the locale
	 * @return the filename to check (without file extension)
	 */
	private String calculateFilenameForLocale(String basename, Locale locale) {
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		boolean hasLanguage = (language.length() != 0);
		boolean hasCountry = (country.length() != 0);
		boolean hasVariant = (variant.length() != 0);
		StringBuilder buff = new StringBuilder(basename);
		// Language is always appended, even when empty. For basename "messages": ko gives
		// "messages_ko", ko_KR gives "messages_ko_KR", and a locale with only country KR gives
		// "messages__KR".
		buff.append(MessageServiceSource.DEFAULT_LOCALE_SEPERATOR).append(language);
		if (hasCountry || (hasLanguage && hasVariant)) buff.append(MessageServiceSource.DEFAULT_LOCALE_SEPERATOR).append(country);
		if (hasVariant && (hasLanguage || hasCountry)) buff.append(MessageServiceSource.DEFAULT_LOCALE_SEPERATOR).append(variant);
		return buff.toString();
	}
	
	
}
