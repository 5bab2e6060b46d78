/*
 * Reads one page of items with a MyBatis row window over a session opened from the default
 * factory, and closes the session on every path.
 */
package net.lanlalix.eiwaf.example;

import java.util.List;

import net.lanlalix.eiwaf.dao.mybatis.SqlSessionSimpleDaoSupport;
import net.lanlalix.eiwaf.web.util.page.PageVO;

import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;

/**
 * Example DAO: one page of items through a session of the default factory.
 */
public class ItemDao extends SqlSessionSimpleDaoSupport {
	private static final long serialVersionUID = 1L;

	public List<ItemVO> selectItems(PageVO page) {
		int rows = Integer.parseInt(page.getPage_rows());
		// The row offset is (page_no - 1) * rows; for example, page 3 with 10 rows skips 20 rows.
		int offset = (Integer.parseInt(page.getPage_no()) - 1) * rows;
		SqlSession session = null;
		try {
			session = openSession();
			return session.selectList("net.lanlalix.eiwaf.example.ItemDao.selectItems", null, new RowBounds(offset, rows));
		} catch (Exception e) {
			daoException(e);
			return null;
		} finally {
			// The session is closed in finally, so it is closed on the success path and after
			// daoException alike.
			closeSession(session);
		}
	}
}
