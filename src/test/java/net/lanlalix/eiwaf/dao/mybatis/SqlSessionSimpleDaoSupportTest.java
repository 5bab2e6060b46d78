/*
 * Tests SqlSessionSimpleDaoSupport and SqlSessionSimpleManagerBean against resource-context.xml,
 * loaded once for the class and closed afterwards. The nested PropertiesDao opens the default or a
 * named session to read all properties, and its fail method sends failing SQL through
 * rollbackSession and daoException. The tests check row counts for both factories, how
 * daoException wraps each kind of input, and that the manager refuses setup without a default
 * factory.
 */
package net.lanlalix.eiwaf.dao.mybatis;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import net.lanlalix.eiwaf.dao.BizException;
import net.lanlalix.eiwaf.dao.DaoException;
import net.lanlalix.eiwaf.service.resource.vo.PropertiesVO;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SqlSessionSimpleDaoSupportTest {
	private static final String SELECT_ALL = "net.lanlalix.eiwaf.service.resource.mapper.PropertiesMapper.selectAllProperties";
	private static ClassPathXmlApplicationContext context;

	static class PropertiesDao extends SqlSessionSimpleDaoSupport {
		private static final long serialVersionUID = 1L;

		List<PropertiesVO> list(String factoryName) {
			// A null name selects the default factory; otherwise the factory is looked up by name.
			SqlSession session = factoryName == null ? openSession() : openSession(factoryName);
			try {
				return session.selectList(SELECT_ALL);
			} finally {
				closeSession(session);
			}
		}

		void fail(String sql) {
			SqlSession session = openSession();
			try {
				session.getConnection().createStatement().executeQuery(sql);
			} catch (Exception e) {
				// The rollback comes first because daoException throws, as the tests below show,
				// so nothing after it in the catch would run.
				rollbackSession(session);
				daoException(e);
			} finally {
				closeSession(session);
			}
		}
	}

	@BeforeClass
	public static void start() {
		// The tests expect this context to provide both the default factory and one named second.
		context = new ClassPathXmlApplicationContext("net/lanlalix/eiwaf/resource-context.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void daoOpensDefaultAndNamedSessions() {
		PropertiesDao dao = new PropertiesDao();
		assertEquals(3, dao.list(null).size());
		assertEquals(3, dao.list("second").size());
	}

	@Test
	public void daoExceptionWrapsFailures() {
		PropertiesDao dao = new PropertiesDao();
		try {
			dao.fail("SELECT * FROM NO_SUCH_TABLE");
			fail();
		} catch (DaoException e) {
			assertTrue(e.getMessage().startsWith("SQLException("));
			assertTrue(e.getCause() instanceof SQLException);
		}
		try {
			// The SQLException is found under a RuntimeException, and its vendor code 7 ends up in
			// the message SQLException(7).
			dao.daoException(new RuntimeException("wrapped", new SQLException("inner", "42000", 7)));
			fail();
		} catch (DaoException e) {
			assertEquals("SQLException(7)", e.getMessage());
		}
		BizException biz = new BizException(-10, "BIZ.Code");
		try {
			// A BizException is a DaoException, and it is rethrown as the same object with its own
			// code and message code.
			dao.daoException(biz);
			fail();
		} catch (DaoException e) {
			assertSame(biz, e);
			assertEquals(-10, e.getErrorCode());
			assertEquals("BIZ.Code", biz.getMsgCode());
		}
		try {
			// A null cause still throws, with the message UnknownException.
			dao.daoException(null);
			fail();
		} catch (DaoException e) {
			assertEquals("UnknownException", e.getMessage());
		}
	}

	@Test
	public void managerRequiresDefaultFactory() throws Exception {
		SqlSessionFactory factory = context.getBean(SqlSessionFactory.class);
		SqlSessionSimpleManagerBean bean = new SqlSessionSimpleManagerBean();
		// On a bean with no factories, destroy is called first; afterPropertiesSet must then
		// reject the empty setup.
		bean.destroy();
		try {
			bean.afterPropertiesSet();
			fail();
		} catch (IllegalArgumentException e) {
		}
		// A factory registered only under the name second is still rejected, and the message names
		// the default factory.
		bean.setSqlSessionFactorys(Collections.singletonMap("second", factory));
		try {
			bean.afterPropertiesSet();
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("default"));
		}
		try {
			// Once the manager setup has failed, opening the default session from a new DAO fails
			// with a message about initialization.
			new PropertiesDao().list(null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("failed to initialize"));
		}
		// Adding the default factory lets afterPropertiesSet succeed, after which the named second
		// factory serves a new DAO again.
		bean.setSqlSessionFactory(factory);
		bean.afterPropertiesSet();
		assertEquals(3, new PropertiesDao().list("second").size());
	}
}
