/*
 * Keeps the session's user entity and the request context in step on login, logout and when
 * switching to or back from an inner (shadow) entity.
 */
package net.lanlalix.eiwaf.web.handler;

import javax.servlet.http.HttpServletRequest;

import net.lanlalix.eiwaf.web.AbstractUserEntity;

import org.springframework.web.util.WebUtils;

public class WebHandlerUtil {


/**
 * A null entity means logout: the inner and outer entities are marked logged out, the inner one is
 * detached, and the context's outer entity stays set. Otherwise the new entity becomes the
 * context's outer entity.
 */
public static void setSessionOuterUserEntity(HttpServletRequest request, RuntimeRequestContext requestContext, AbstractUserEntity userEntity) {
	
	if (userEntity == null) {
		// logout case
		AbstractUserEntity outerUserEntity = requestContext.getOuterUserEntity();
		
		if (outerUserEntity != null) {
			AbstractUserEntity innerUserEntity = outerUserEntity.getInnerUserEntity();
			if (innerUserEntity != null) {
				innerUserEntity.setLogin(false);
				requestContext.setInnerUserEntity(null);
			}
			outerUserEntity.setLogin(false);
		}
	} else {
		// login case
		requestContext.setOuterUserEntity(userEntity);
	}
	
	// Runs in both cases; Spring's WebUtils removes the attribute when the value is null and sets
	// it otherwise.
	WebUtils.setSessionAttribute(request, AbstractUserEntity.REQUEST_NAME, userEntity);
}


/**
 * A null entity reverts to the outer entity by marking the inner one logged out and detaching it.
 * A non-null entity is attached only when an outer entity exists and is ignored otherwise. The
 * session attribute is not written here.
 */
public static void setSessionInnerUserEntity(RuntimeRequestContext requestContext, AbstractUserEntity userEntity) {
	AbstractUserEntity outerUserEntity = requestContext.getOuterUserEntity();

	if (userEntity == null) {
		// revert to outer
		if (outerUserEntity != null) {
			AbstractUserEntity innerUserEntity = outerUserEntity.getInnerUserEntity();
			if (innerUserEntity != null) {
				// shadow revert
				innerUserEntity.setLogin(false);
				requestContext.setInnerUserEntity(null);
			}
		}
		return;
	} else {
		if (outerUserEntity != null) {
			requestContext.setInnerUserEntity(userEntity);
		}
	}
}



}
