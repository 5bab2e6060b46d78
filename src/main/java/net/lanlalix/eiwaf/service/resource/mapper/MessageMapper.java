/*
 * Declares message queries: every row, or a single MessageVO for one I18nKey, with failures raised
 * as Spring DataAccessException.
 */
package net.lanlalix.eiwaf.service.resource.mapper;

import java.util.List;

import net.lanlalix.eiwaf.service.resource.I18nKey;
import net.lanlalix.eiwaf.service.resource.vo.MessageVO;

import org.springframework.dao.DataAccessException;

public interface MessageMapper {
	List<MessageVO> selectAllMessage() throws DataAccessException;
	MessageVO selectMessage(I18nKey key) throws DataAccessException;
}
