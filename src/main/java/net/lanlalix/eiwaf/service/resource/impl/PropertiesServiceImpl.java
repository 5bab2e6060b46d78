/*
 * Serves configuration values as strings and as typed values from one in-memory Properties cache.
 * At startup afterPropertiesSet fills the cache from the Spring-merged property sources. When a
 * session factory is set and preloading is on, it then adds every database row on top. With
 * preloading off, getString queries the database for each missed key and caches what it finds. The
 * typed and array getters all read through getString, so they share its cache and database
 * fallback, and destroy empties the cache for all of them.
 */
package net.lanlalix.eiwaf.service.resource.impl;

import java.util.List;
import java.util.Properties;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.PropertiesService;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.service.resource.mapper.PropertiesMapper;
import net.lanlalix.eiwaf.service.resource.vo.PropertiesVO;
import net.lanlalix.eiwaf.util.StringUtil;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.core.io.support.PropertiesLoaderSupport;
import org.springframework.util.Assert;

public class PropertiesServiceImpl extends PropertiesLoaderSupport implements PropertiesService {

    /**
     * Shared by startup, shutdown and every lookup, and also used as the lock that startup and
     * shutdown hold while they fill or clear it.
     */
    private final Properties cachedProperties = new Properties();
    /**
     * When true, every database row is cached at startup and a cache miss simply returns null.
     * When false, nothing is preloaded from the database and each miss queries it.
     */
    private boolean loadAllDatabaseMessage = true;

    private SqlSessionFactory sqlSessionFactory;

    @Override
    public void setBeanName(String beanName) {
        // The bean id must equal the name of this service's resource type, so the service can only
        // be registered under the PROPERTIES name. A null or any other id fails with an exception.
        Assert.notNull(beanName, "Property 'id' must not be null");
        String resourceName = getResourceType().getName();
        if (!beanName.equals(resourceName)) throw new IllegalArgumentException("Property 'id' must be " + resourceName);
    }
    
    public void setLoadAllDatabaseMessage(boolean loadAllDatabaseMessage) {
        this.loadAllDatabaseMessage = loadAllDatabaseMessage;
    }

    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    @Override
    public final ResourceType getResourceType() {
        return ResourceType.PROPERTIES;
    }

    @Override
    public void afterPropertiesSet() throws WafException {
        synchronized (cachedProperties) {
            String className = this.getClass().getName();
            if(logger.isInfoEnabled()) logger.info(className + " start");
            try {
                // File and local properties go in first, so a database row put afterwards replaces
                // a file value with the same key.
                cachedProperties.putAll(mergeProperties());
                if(sqlSessionFactory != null && loadAllDatabaseMessage) loadDbProperties();
                if(logger.isInfoEnabled()) logger.info(className + " finish");
            } catch (Throwable t) {
                logger.error(className + " fail", t);
            }
        }
    }
    
    @Override
    public void destroy() throws WafException {
        synchronized (cachedProperties) {
            cachedProperties.clear();
            if(logger.isInfoEnabled()) logger.info(this.getClass().getName() + " destroy");
        }
    }
    
    private void loadDbProperties() throws Exception {
        
        SqlSession session = null;

        try {
            // true opens the session with auto-commit. The finally block always closes it, and an
            // exception from close is swallowed so that it cannot replace the query's own
            // exception.
            session = this.sqlSessionFactory.openSession(true);
            final PropertiesMapper mapper = session.getMapper(PropertiesMapper.class);
            List<PropertiesVO> propList = mapper.selectAllProperties();
            if(propList != null) {
                // Properties rejects a null value, so a row without a value is skipped and its key
                // stays absent, as if it had no row.
                for(PropertiesVO propVO : propList) if(propVO.getValue_field() != null) cachedProperties.put(propVO.getKey_field(), propVO.getValue_field());
            }
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (Exception e) {
                }
            }
        }
        
    }
    
    private String getDbProperties(String key) {
        String value = null;
        SqlSession session = null;

        try {
            session = this.sqlSessionFactory.openSession(true);
            final PropertiesMapper mapper = session.getMapper(PropertiesMapper.class);
            // The row is cached under its own key field and returned only when it has a value. A
            // missing row or a null value gives null and caches nothing, so the same key is
            // queried again on its next miss.
            PropertiesVO propVO = mapper.selectProperties(key);
            if(propVO != null && propVO.getValue_field() != null) {
                cachedProperties.put(propVO.getKey_field(), propVO.getValue_field());
                value = propVO.getValue_field();
            }
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (Exception e) {
                }
            }
        }
        
        return value;
    }

	/**
	 * Looks the key up in the cache; when database values are not preloaded, falls back to the database.
	 */
	@Override
	public String getString(String key) {
	    String value = cachedProperties.getProperty(key);
	    if(value != null) return value;
        // Only reached on a cache miss. With preloading on, the whole table is already cached, so
        // a miss means there is no value and the database is not asked again.
        if(sqlSessionFactory != null && !loadAllDatabaseMessage) return getDbProperties(key);
		return null;
	}
	
	@Override
    public String getString(final String key, final String def) {
	    // Goes through getString, so the default is handed to StringUtil.nvl only after the cache
	    // and any database fallback have been tried.
	    return StringUtil.nvl(getString(key), def);
	}
	
    @Override
    public boolean getBoolean(String key) {
        // Each one-argument typed getter delegates to its two-argument form with a zero or false
        // default. How a missing value becomes that default is therefore decided in one place, by
        // the StringUtil parser.
        return getBoolean(key, false);
    }
    
    @Override
    public boolean getBoolean(String key, boolean def) {
        return StringUtil.parseBoolean(getString(key), def);
    }

    @Override
    public double getDouble(String key) {
        return getDouble(key, 0d);
    }

    @Override
    public double getDouble(String key, double def) {
        return StringUtil.parseDouble(getString(key), def);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float def) {
        return StringUtil.parseFloat(getString(key), def);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0l);
    }

    @Override
    public long getLong(String key, long def) {
        return StringUtil.parseLong(getString(key), def);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int def) {
        return StringUtil.parseInt(getString(key), def);
    }
    
    @Override
    public int getShort(String key) {
        return getShort(key, (short) 0);
    }

    @Override
    public int getShort(String key, short def) {
        return StringUtil.parseShort(getString(key), def);
    }

    @Override
    public String[] getStringArray(String key) {
        // Uses a comma as the delimiter when none is given.
        return getInternalStringArray(key, ",");
    }

    @Override
    public String[] getStringArray(String key, String delim) {
        return getInternalStringArray(key, delim);
    }

    private String[] getInternalStringArray(String key, String delim) {
        // Returns null when the key has no value or when StringUtil.spritList gives null.
        // Otherwise the list is copied into a new array of the same size.
        final String value = getString(key);
        if (value != null) {
            final List<String> list = StringUtil.spritList(value, delim);
            if (list != null) return list.toArray(new String[list.size()]);
        }
        return null;
    }

}
