/*
 * Declares request data queries: every row, or a single RequestDataVO for one I18nKey, with
 * failures raised as Spring DataAccessException.
 */
package net.lanlalix.eiwaf.service.resource.mapper;

import java.util.List;

import net.lanlalix.eiwaf.service.resource.I18nKey;
import net.lanlalix.eiwaf.service.resource.vo.RequestDataVO;

import org.springframework.dao.DataAccessException;

public interface RequestDataMapper {
	List<RequestDataVO> selectAllRequestData() throws DataAccessException;
	RequestDataVO selectRequestData(I18nKey key) throws DataAccessException;
}
