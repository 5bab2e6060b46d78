package net.lanlalix.eiwaf.web.view;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.web.util.WebUtil;

import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

/**
 * Writes a page whose form, aimed at the URL, carries the model data as hidden inputs and submits
 * itself on load.
 */
public class RedirectFormView extends AbstractView {
	private final String url;
	private final boolean contextRelative;

	public RedirectFormView(String url, boolean contextRelative, String contentType) {
		super();
		this.url = url;
		this.contextRelative = contextRelative;
		if (contentType != null) {
			setContentType(contentType);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Entries that are not data (a Throwable, a BindingResult) are left out, as in JsonView.
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) model).entrySet()) {
			if (!(entry.getValue() instanceof Throwable) && !(entry.getValue() instanceof BindingResult)) {
				data.put(entry.getKey(), entry.getValue());
			}
		}
		response.setContentType(getContentType());
		writeHTML(model, request, response, WebUtil.generateHiddenTag(data));
	}

	/**
	 * A context-relative URL starting with "/" gets the context path first.
	 */
	protected String getFormUrl(HttpServletRequest request) {
		if (contextRelative && url.startsWith("/")) {
			return request.getContextPath() + url;
		}
		return url;
	}

	protected void writeHTML(Map model, HttpServletRequest request, HttpServletResponse response, String hiddenTag) throws Exception {
		PrintWriter out = response.getWriter();
		out.print("\n<html>");
		out.print(new StringBuilder().append("\n<meta http-equiv=\"Content-Type\" content=\"").append(getContentType()).append("\"/>").toString());
		out.print("\n<body onLoad=\"document.form1.submit();\">");
		out.print(new StringBuilder("\n<form name=\"form1\" method=\"post\" action=\"").append(getFormUrl(request)).append("\">").toString());
		out.print(hiddenTag);
		out.print("\n</form>");
		out.print("\n</body>");
		out.print("\n</html>");
		out.flush();
	}
}
