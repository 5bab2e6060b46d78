/*
 * Redirect-form view that, for XecureWeb requests, writes an HTML page whose form fields are
 * encrypted and submitted through XecureSubmit on load. Other requests get the parent's output.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.web.view.RedirectFormView;

public class XecureWebRedirectFormView extends RedirectFormView {
	/**
	 * Markup printed verbatim into the page head.
	 */
	private String xecureWebJs;

	public XecureWebRedirectFormView(String url, boolean contextRelative, String contentType, String xecureWebJs) {
		super(url, contextRelative, contentType);
		this.xecureWebJs = xecureWebJs;
	}
	
	@Override
	protected void writeHTML(Map model, HttpServletRequest request, HttpServletResponse response, String hiddenTag) throws Exception {
		// no xecureweb request, call super
		if (!XecureWebUtil.isXecureWeb(request)) {
			super.writeHTML(model, request, response, hiddenTag);
			return;
		}
		
		// An empty field set is replaced by one hidden field d, so the form always has content to
		// encrypt.
		if (hiddenTag.length() == 0) hiddenTag = "<input type=\"hidden\" name=\"d\"/>";
		String url = getFormUrl(request);
		PrintWriter out = null;
		
		try {
			out = response.getWriter();
			out.print("\n<html>");
			out.print(new StringBuilder().append("\n<meta http-equiv=\"Content-Type\" content=\"").append(getContentType()).append("\"/>").toString());
			out.print("\n<head>");
			out.print(xecureWebJs); // xecureweb.js include
			out.print("\n<script type=\"text/javascript\">");
			out.print("\nPrintObjectTag();");
			out.print("\nfunction __RedirectFormView() {");
			out.print("\n    XecureSubmit(document.form1);");
			out.print("\n}");
			out.print("\n</script>");
			out.print("\n</head>");
			// The onload handler submits form1 through XecureSubmit as soon as the page loads, as
			// a GET to the form URL.
			out.print("\n<body onLoad=\"__RedirectFormView();\">");
			out.print("\n<form name='xecure'><input type=\"hidden\" name=\"p\"/></form>");
			out.print(new StringBuilder("\n<form name=\"form1\" method=\"get\" action=\"").append(url).append("\">").toString());
			// The fields are emitted as the script block built by getEncryptText rather than as
			// plain markup.
			out.print(XecureWebUtil.getEncryptText(request, response, hiddenTag, response.getCharacterEncoding()));
			out.print("\n</form>");
			out.print("\n</body>");
			out.print("\n</html>");
		} finally {
			try {
				// Failures in close are swallowed, including the NullPointerException raised when
				// getWriter threw and out stayed null.
				out.close();
			} catch (Throwable t) {}
		}
	}
}
