/*
 * Declares code-row queries: every row at once, or a list of rows for one I18nKey, with failures
 * raised as Spring DataAccessException.
 */
package net.lanlalix.eiwaf.service.resource.mapper;

import java.util.List;

import net.lanlalix.eiwaf.service.resource.I18nKey;
import net.lanlalix.eiwaf.service.resource.vo.CodeVO;

import org.springframework.dao.DataAccessException;

public interface CodeMapper {
	List<CodeVO> selectAllCode() throws DataAccessException;
	List<CodeVO> selectCode(I18nKey key) throws DataAccessException;
}
