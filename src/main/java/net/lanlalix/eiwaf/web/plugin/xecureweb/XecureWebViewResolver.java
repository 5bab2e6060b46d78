/*
 * View resolver whose redirect-form views are XecureWeb variants that carry a configurable script
 * include.
 */
package net.lanlalix.eiwaf.web.plugin.xecureweb;

import java.util.Locale;

import net.lanlalix.eiwaf.web.view.InternalResourceViewResolver;
import net.lanlalix.eiwaf.web.view.RedirectFormView;

public class XecureWebViewResolver extends InternalResourceViewResolver {
	public final static String XECUREWEB_JS = "<script language='javascript' src='/XecureObject/xecureweb.js'></script>";

	private String xecureWebJs = XECUREWEB_JS;

	public void setXecureWebJs(String xecureWebJs) {
		this.xecureWebJs = xecureWebJs;
	}

	@Override
	protected RedirectFormView createRedirectFormView(String viewName, Locale locale) throws Exception {
		// Strips REDIRECTFORM_URL_PREFIX from the view name, so that prefix followed by /a.do
		// gives the URL /a.do.
		return new XecureWebRedirectFormView(viewName.substring(REDIRECTFORM_URL_PREFIX.length()), isRedirectContextRelative(), getContentType(), xecureWebJs);
	}
}
