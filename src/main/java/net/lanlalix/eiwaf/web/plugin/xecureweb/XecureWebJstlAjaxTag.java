/*
 * Ajax JSTL tag that, when its encrypt attribute is true, replaces the content and param entries
 * of the generated JSON with a single XecureWebData entry holding the cipher text of the whole
 * object.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.web.tag.JstlAjaxTag;
import net.sf.json.JSONObject;

public class XecureWebJstlAjaxTag extends JstlAjaxTag {
	private static final long serialVersionUID = 2259517941801441135L;
	private boolean encrypt;

	public XecureWebJstlAjaxTag() {
		super();
		init();
	}

	private void init() {
		// Off by default. release resets it so that a reused tag instance does not keep an earlier
		// setting.
		encrypt = false;
	}

	@Override
	public void release() {
		super.release();
		init();
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	@Override
	protected void redefineJSONObject(JSONObject jsonObject) throws Exception {
		// no encrypt, return
		if (!encrypt) return;
		
		// encrypt

        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
		
		// Encrypts the full object, content and param included, before those two entries are
		// removed, so they travel only in encrypted form.
		String encText = XecureWebUtil.getCsEncryptText(request, response, jsonObject.toString());

		jsonObject.remove(CONTENT_NAME);
		jsonObject.remove(PARAM_NAME);
		jsonObject.put(XecureWebUtil.XECUREWEBDATA_REQUEST_NAME, encText);
	}
	
}
