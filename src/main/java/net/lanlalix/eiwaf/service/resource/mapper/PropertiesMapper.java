/*
 * Declares properties queries keyed by a plain String rather than an I18nKey: every row, or one
 * PropertiesVO per key.
 */
package net.lanlalix.eiwaf.service.resource.mapper;

import java.util.List;

import net.lanlalix.eiwaf.service.resource.vo.PropertiesVO;

import org.springframework.dao.DataAccessException;

public interface PropertiesMapper {
	List<PropertiesVO> selectAllProperties() throws DataAccessException;
	PropertiesVO selectProperties(String key) throws DataAccessException;
}
