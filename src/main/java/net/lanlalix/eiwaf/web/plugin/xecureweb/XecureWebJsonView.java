package net.lanlalix.eiwaf.web.plugin.xecureweb;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.web.view.JsonView;
import net.sf.json.JSON;
import net.sf.json.JSONObject;

/**
 * For wrapped requests, only the status entry and the cipher text appear in plain form.
 */
public class XecureWebJsonView extends JsonView {
	@Override
	protected void writeJSON(Map model, HttpServletRequest request, HttpServletResponse response, JSON json)	throws Exception {
		// no xecureweb request, call super
		if (!XecureWebUtil.isXecureWeb(request)) {
			super.writeJSON(model, request, response, json);
			return;
		}
		
		// xecureweb request, encrypt model
		String encText = XecureWebUtil.getCsEncryptText(request, response, json.toString(), response.getCharacterEncoding());
		
		/*
		 * Encrypt json data then create a json object holding the status entry and "XecureWebData"
		 */
		JSONObject jsonObj = new JSONObject();
		// The status is copied in plain form. Every other model entry is sent only inside the
		// encrypted text.
		jsonObj.put(Status.REQUEST_NAME, model.get(Status.REQUEST_NAME));
		jsonObj.put(XecureWebUtil.XECUREWEBDATA_REQUEST_NAME, encText);
		jsonObj.write(response.getWriter());
	}
}
