/*
 * Splits a servlet path into a key and a pattern. The key is the path without its leading slash
 * and without the part from the last dot on. The pattern is the text after the last dot, or empty
 * when there is none. For example, "/user/list.do" gives "user/list" and "do", and "/home" gives
 * "home" and "".
 */
package net.lanlalix.eiwaf.web.handler;

import net.lanlalix.eiwaf.service.resource.RequestData;
import net.lanlalix.eiwaf.service.resource.RequestDataProperty;

class RuntimeRequestData implements RequestData {
	private static final long serialVersionUID = -8126115193712853236L;
	private String requestPath, requestKey, requestPattern;

	RuntimeRequestData(String requestPath) {
		this.requestPath = requestPath;
		
		int lIdx = this.requestPath.lastIndexOf('.');
		int sIdx = this.requestPath.indexOf('/');
		
		// lIdx > 0 is needed because a dot at index 0 is not an extension: ".do" has no slash, so
		// it keeps key ".do" and pattern "".
		if (lIdx > 0) {
			if (sIdx == 0) {
				requestKey = this.requestPath.substring(1, lIdx);
			}
			else {
				requestKey = this.requestPath.substring(0, lIdx);
			}
			requestPattern = this.requestPath.substring(lIdx + 1);
		}
		else {
			if (sIdx == 0) {
				requestKey = this.requestPath.substring(1);
			} else {
				requestKey = this.requestPath;
			}
			requestPattern = "";
		}
	}
	
	
	public String getRequestPath() {
		return requestPath;
	}
	
	public String getRequestKey() {
		return requestKey;
	}
	
	public String getRequestPattern() {
		return requestPattern;
	}
	
	@Override
	public RequestDataProperty getRequestProperty() {
		return null;
	}

}
