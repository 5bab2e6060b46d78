package net.lanlalix.eiwaf.web.view;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

/**
 * Renders the model as one JSON object. Entries that are not data (a Throwable, a BindingResult)
 * are left out; a Status is written through its JSONString form.
 */
public class JsonView extends AbstractView {
	public static final String DEFAULT_CONTENT_TYPE = "application/json;charset=UTF-8";

	public JsonView() {
		super();
		setContentType(DEFAULT_CONTENT_TYPE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) model).entrySet()) {
			Object value = entry.getValue();
			if (!(value instanceof Throwable) && !(value instanceof BindingResult)) {
				json.put(entry.getKey(), value);
			}
		}
		response.setContentType(getContentType());
		writeJSON(model, request, response, json);
	}

	protected void writeJSON(Map model, HttpServletRequest request, HttpServletResponse response, JSON json) throws Exception {
		json.write(response.getWriter());
		response.getWriter().flush();
	}
}
