/*
 * Base class for MyBatis DAOs that opens sessions through the shared SqlSessionSimpleManager
 * registry and gives helpers for cleanup and error mapping. The instance overloads are protected
 * and the ExecutorType or isolation-level overloads are public static, but every one just forwards
 * its arguments to the manager's matching static method. closeSession and rollbackSession quietly
 * absorb failures, and daoException turns any throwable into a DaoException. A typical DAO opens a
 * session, rolls back and maps the error in its catch block, and closes the session in finally.
 */
package net.lanlalix.eiwaf.dao.mybatis;

import java.sql.Connection;
import java.sql.SQLException;

import net.lanlalix.eiwaf.common.logging.LogObject;
import net.lanlalix.eiwaf.dao.DaoException;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.TransactionIsolationLevel;

public class SqlSessionSimpleDaoSupport extends LogObject {
	private static final long serialVersionUID = -542039526516132753L;

	public SqlSessionSimpleDaoSupport() {}
	public SqlSessionSimpleDaoSupport(String loggerName) { super(loggerName); }
	
	/**
	 * Overloads without a name use the factory registered as "default"; overloads with a name use
	 * that entry, and an unknown name throws a RuntimeException. Opening also throws if no
	 * "default" factory was registered before first use.
	 */
	protected SqlSession openSession() { return SqlSessionSimpleManager.openSession(); }
	protected SqlSession openSession(String name) { return SqlSessionSimpleManager.openSession(name); }
	protected SqlSession openSession(boolean autoCommit) { return SqlSessionSimpleManager.openSession(autoCommit); }
	protected SqlSession openSession(String name, boolean autoCommit) { return SqlSessionSimpleManager.openSession(name, autoCommit); }
	protected SqlSession openSession(Connection con) { return SqlSessionSimpleManager.openSession(con); }
	protected SqlSession openSession(String name, Connection con) { return SqlSessionSimpleManager.openSession(name, con); }
	
	/**
	 * Being static, these can be called without a DAO instance.
	 */
	public static SqlSession openSession(ExecutorType executorType) { return SqlSessionSimpleManager.openSession(executorType); }
	
	public static SqlSession openSession(String name, ExecutorType executorType) { return SqlSessionSimpleManager.openSession(name, executorType); }
	
	public static SqlSession openSession(ExecutorType executorType, boolean autoCommit) { return SqlSessionSimpleManager.openSession(executorType, autoCommit); }
	
	public static SqlSession openSession(String name, ExecutorType executorType, boolean autoCommit) { return SqlSessionSimpleManager.openSession(name, executorType, autoCommit); }
	
	public static SqlSession openSession(ExecutorType executorType, TransactionIsolationLevel transactionIsolationLevel) { return SqlSessionSimpleManager.openSession(executorType, transactionIsolationLevel); }
	
	public static SqlSession openSession(String name, ExecutorType executorType, TransactionIsolationLevel transactionIsolationLevel) { return SqlSessionSimpleManager.openSession(name, executorType, transactionIsolationLevel); }
	
	public static SqlSession openSession(ExecutorType executorType, Connection con) { return SqlSessionSimpleManager.openSession(executorType, con); }
	
	public static SqlSession openSession(String name, ExecutorType executorType, Connection con) { return SqlSessionSimpleManager.openSession(name, executorType, con); }
	
	public static SqlSession openSession(TransactionIsolationLevel transactionIsolationLevel) { return SqlSessionSimpleManager.openSession(transactionIsolationLevel); }
	
	public static SqlSession openSession(String name, TransactionIsolationLevel transactionIsolationLevel) { return SqlSessionSimpleManager.openSession(name, transactionIsolationLevel); }
	
	/**
	 * Null-safe, and any exception from close is dropped, so a call from a finally block cannot
	 * hide the exception that got there first.
	 */
	protected void closeSession(SqlSession s) {
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Same null check and silent catch as closeSession, so a failed rollback does not replace the
	 * error that caused it.
	 */
	protected void rollbackSession(SqlSession s) {
		if (s != null) {
			try {
				s.rollback();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Never returns normally: every branch throws.
	 */
	protected void daoException(Throwable t) throws DaoException {
		if (t == null) {
			throw new DaoException("UnknownException");
		} else if (t instanceof DaoException) {
			throw (DaoException)t;
		} else if (t instanceof SQLException) {
			SQLException sqlEx = (SQLException)t;
			// The message carries only the vendor code, e.g. getErrorCode() 1062 gives
			// "SQLException(1062)", and the SQLException is kept as the cause.
			throw new DaoException("SQLException("+sqlEx.getErrorCode()+")", sqlEx);
		} else {
			// Only one cause level is checked: a SQLException nested two levels deep falls to the
			// generic branch and keeps the outer throwable's message.
			Throwable tt = t.getCause();
			if (tt instanceof SQLException) {
				SQLException sqlEx = (SQLException)tt;
				throw new DaoException("SQLException("+sqlEx.getErrorCode()+")", sqlEx);				
			} else  {
				throw new DaoException(t.getMessage(), t);
			}
		}
	}

}
