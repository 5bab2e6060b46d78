/*
 * Configuration bean that passes factories from its property setters straight into the shared
 * SqlSessionSimpleManager singleton, checks the result at initialization and clears it on destroy.
 * Because every instance wraps the same singleton, a second bean adds to or clears the same
 * registry. The setters must run before afterPropertiesSet, which needs a non-empty map with a
 * "default" key.
 */
package net.lanlalix.eiwaf.dao.mybatis;

import java.util.Map;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.InitializingService;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.util.Assert;

public class SqlSessionSimpleManagerBean implements InitializingService {
	private final Logger logger;
	private final SqlSessionSimpleManager sqlSessionSimpleManager;

	public SqlSessionSimpleManagerBean() {
		logger = Logger.getLogger(getClass());
		sqlSessionSimpleManager = SqlSessionSimpleManager.getInstance();
	}
	
	// XXX 통합 sqlSessionFactory
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		// Assert throws IllegalArgumentException on null, so nothing is stored.
		Assert.notNull(sqlSessionFactory, "Property 'sqlSessionFactory' must not be null");
		sqlSessionSimpleManager.setSqlSessionFactory(sqlSessionFactory);
	}
	
	// XXX 다중 sqlSessionFactory
	public void setSqlSessionFactorys(Map<String, SqlSessionFactory> sqlSessionFactoryMap) {
		// A null or empty map is rejected.
		Assert.notEmpty(sqlSessionFactoryMap, "Property 'sqlSessionFactorys' must not be empty");
		sqlSessionSimpleManager.setSqlSessionFactorys(sqlSessionFactoryMap);
	}

	@Override
	public void afterPropertiesSet() throws WafException {
		// Holds the manager's monitor, the one peek locks, so the checks and the resolution happen
		// as one step.
		synchronized (sqlSessionSimpleManager) {
			if (sqlSessionSimpleManager.isEmpty()) { 
				throw new IllegalArgumentException("Property 'sqlSessionFactory' is required");
			}
			
			// A map without a "default" key fails here even if other names are present, unless
			// setSqlSessionFactory also supplied one.
			if (!sqlSessionSimpleManager.containsDefaultSqlSessionFactory()) {
				throw new IllegalArgumentException("Property 'sqlSessionFactorys[key="+SqlSessionSimpleManager.DEFAULT_SQLSESSIONFACTORY_NAME+"]' is required");
			}

			sqlSessionSimpleManager.doAvailableSqlSessionSimpleManager();
			
			if (logger.isInfoEnabled()) {
				String className = this.getClass().getName();
				logger.info(className + " start");
				
				for (String name : sqlSessionSimpleManager.getSqlSessionFactoryNames()) {
					// Nested inside the info check, so names are logged only when both info and
					// debug are enabled.
					if (logger.isDebugEnabled()) {
						logger.debug(name+" loaded");
					}
				}
				
				logger.info(className + " finish");
			}
		}
	}

	@Override
	public void destroy() throws WafException {
		synchronized (sqlSessionSimpleManager) {
			// After this, openSession calls throw until factories are registered again.
			sqlSessionSimpleManager.clear();
			if (logger.isInfoEnabled()) {
				logger.info(this.getClass().getName() + " destroy");
			}
		}
	}
}
