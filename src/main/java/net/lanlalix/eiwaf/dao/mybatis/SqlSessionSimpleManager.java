/*
 * Process-wide lazy singleton that holds MyBatis SqlSessionFactory objects by name and opens
 * sessions from them. SqlSessionSimpleManagerBean fills the map through the package-private
 * setters and then calls doAvailableSqlSessionSimpleManager. The first peek resolves the "default"
 * entry into defaultSqlSessionFactory and sets available. Every public openSession overload goes
 * through peek, picks the default or a named factory, and hands the same arguments to the
 * factory's openSession. Factories must be registered before the first openSession, otherwise it
 * throws; clear resets the whole state.
 */
package net.lanlalix.eiwaf.dao.mybatis;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;

public class SqlSessionSimpleManager {
	/**
	 * volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile SqlSessionSimpleManager sqlSessionSimpleManager;
	
	public static final String DEFAULT_SQLSESSIONFACTORY_NAME = "default";
	
    /**
     * The entry under DEFAULT_SQLSESSIONFACTORY_NAME becomes the default factory; the other keys
     * are only reachable by name.
     */
    private final Map<String, SqlSessionFactory> cachedSqlSessionFactory;
    /**
     * Copied from the map's "default" entry on first peek; null before that and after clear.
     */
    private SqlSessionFactory defaultSqlSessionFactory;
	
	/**
	 * Once true, peek skips the lock; clear sets it false so the next peek resolves again.
	 */
	private volatile boolean available;
	
	private SqlSessionSimpleManager() {
		cachedSqlSessionFactory = new HashMap<String, SqlSessionFactory>();
		available = false;
	}

	// XXX 통합 sqlSessionFactory
	void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		// Registers under "default" and replaces any "default" entry already there, including one
		// from a map; whichever setter runs last wins.
		cachedSqlSessionFactory.put(DEFAULT_SQLSESSIONFACTORY_NAME, sqlSessionFactory);
	}
	
	// XXX 다중 sqlSessionFactory
	void setSqlSessionFactorys(Map<String, SqlSessionFactory> sqlSessionFactoryMap) {
		// Merged into the existing entries, so a repeated name keeps the later factory, and a
		// "default" key here sets the default factory.
		cachedSqlSessionFactory.putAll(sqlSessionFactoryMap);
	}
	
	/**
	 * Resolves the default now, so a missing "default" entry fails at startup instead of on the
	 * first openSession.
	 */
	void doAvailableSqlSessionSimpleManager() {
		peekSqlSessionSimpleManager();
	}
	
	void clear() {
		available = false;
		cachedSqlSessionFactory.clear();
		defaultSqlSessionFactory = null;
	}

	boolean isEmpty() {
		return cachedSqlSessionFactory.size() == 0;
	}
	
	boolean containsDefaultSqlSessionFactory() {
		return cachedSqlSessionFactory.containsKey(DEFAULT_SQLSESSIONFACTORY_NAME);
	}
	
	String[] getSqlSessionFactoryNames() {
		return cachedSqlSessionFactory.keySet().toArray(new String[cachedSqlSessionFactory.size()]);
	}

	/**
	 * Double-checked locking: the unsynchronized read is the fast path, and the second check
	 * inside the lock stops two threads from each creating an instance.
	 */
	static SqlSessionSimpleManager getInstance() {
		if (sqlSessionSimpleManager == null) {
			synchronized (SqlSessionSimpleManager.class) {
				if (sqlSessionSimpleManager == null) {
					sqlSessionSimpleManager = new SqlSessionSimpleManager();
				}
			}
		}
		return sqlSessionSimpleManager;
	}
	
	/**
	 * Locks the same monitor the bean uses, so resolution cannot interleave with
	 * afterPropertiesSet or destroy.
	 */
	private static SqlSessionSimpleManager peekSqlSessionSimpleManager() {
		SqlSessionSimpleManager manager = SqlSessionSimpleManager.getInstance();
		if (!manager.available) {
			synchronized (manager) {
				if (manager.defaultSqlSessionFactory == null) {
					SqlSessionFactory defFactory = manager.cachedSqlSessionFactory.get(DEFAULT_SQLSESSIONFACTORY_NAME);
					// When this throws, available stays false, so each later call retries the
					// lookup instead of keeping a broken state.
					if (defFactory == null) {
						// Failed at initializing.
						String thisClz = SqlSessionSimpleManager.class.getSimpleName();
						String beanClz = SqlSessionSimpleManagerBean.class.getName();
						throw new RuntimeException(thisClz + " failed to initialize - [" + beanClz + "]");
					}
					manager.defaultSqlSessionFactory = defFactory;
				}
				manager.available = true;
			}
		}
		return manager;
	}
	
	/**
	 * Unknown names throw instead of returning null, so callers never get a null factory.
	 */
	private static SqlSessionFactory getSqlSessionFactory(String name) {
		SqlSessionFactory factory = peekSqlSessionSimpleManager().cachedSqlSessionFactory.get(name);
		if (factory == null) {
			// An unregistered name is named in the failure.
			throw new RuntimeException(SqlSessionSimpleManager.class.getSimpleName() + " has no SqlSessionFactory [" + name + "]");
		}
		return factory;
	}
	
	/**
	 * Not null after peek returns normally, because peek throws unless a default was found.
	 */
	private static SqlSessionFactory getSqlSessionFactory() {
		return peekSqlSessionSimpleManager().defaultSqlSessionFactory;
	}
	
	/**
	 * The caller owns the returned session and must close it.
	 */
	public static SqlSession openSession() {
		return getSqlSessionFactory().openSession();
	}

	public static SqlSession openSession(String name) {
		return getSqlSessionFactory(name).openSession();
	}

	public static SqlSession openSession(boolean autoCommit) {
		return getSqlSessionFactory().openSession(autoCommit);
	}

	public static SqlSession openSession(String name, boolean autoCommit) {
		return getSqlSessionFactory(name).openSession(autoCommit);
	}

	public static SqlSession openSession(Connection con) {
		return getSqlSessionFactory().openSession(con);
	}

	public static SqlSession openSession(String name, Connection con) {
		return getSqlSessionFactory(name).openSession(con);
	}
	
	public static SqlSession openSession(ExecutorType executorType) {
		return getSqlSessionFactory().openSession(executorType);
	}
	
	public static SqlSession openSession(String name, ExecutorType executorType) {
		return getSqlSessionFactory(name).openSession(executorType);
	}
	
	public static SqlSession openSession(ExecutorType executorType, boolean autoCommit) {
		return getSqlSessionFactory().openSession(executorType, autoCommit);
	}
	
	public static SqlSession openSession(String name, ExecutorType executorType, boolean autoCommit) {
		return getSqlSessionFactory(name).openSession(executorType, autoCommit);
	}
	
	public static SqlSession openSession(ExecutorType executorType, TransactionIsolationLevel transactionIsolationLevel) {
		return getSqlSessionFactory().openSession(executorType, transactionIsolationLevel);
	}
	
	public static SqlSession openSession(String name, ExecutorType executorType, TransactionIsolationLevel transactionIsolationLevel) {
		return getSqlSessionFactory(name).openSession(executorType, transactionIsolationLevel);
	}
	
	public static SqlSession openSession(ExecutorType executorType, Connection con) {
		return getSqlSessionFactory().openSession(executorType, con);
	}
	
	public static SqlSession openSession(String name, ExecutorType executorType, Connection con) {
		return getSqlSessionFactory(name).openSession(executorType, con);
	}
	
	public static SqlSession openSession(TransactionIsolationLevel transactionIsolationLevel) {
		return getSqlSessionFactory().openSession(transactionIsolationLevel);
	}
	
	public static SqlSession openSession(String name, TransactionIsolationLevel transactionIsolationLevel) {
		return getSqlSessionFactory(name).openSession(transactionIsolationLevel);
	}

}
