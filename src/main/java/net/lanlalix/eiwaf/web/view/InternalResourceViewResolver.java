/*
 * Resolves view names with Spring's internal resource resolver, after handling two prefixes. Names
 * beginning "jstl-ajax:" are stripped and resolved normally, while names beginning
 * "redirect-form:" become a RedirectFormView aimed at the rest of the name.
 */
package net.lanlalix.eiwaf.web.view;

import java.util.Locale;

import org.springframework.web.servlet.View;

public class InternalResourceViewResolver extends org.springframework.web.servlet.view.InternalResourceViewResolver {

	public static final String REDIRECTFORM_URL_PREFIX = "redirect-form:";
	public static final String JSTLAJAX_URL_PREFIX = "jstl-ajax:";
	public static final String JSTLAJAX_TEMPLATE_REQUEST_NAME = InternalResourceViewResolver.class.getName()
			+ ".JSTLAJAX_TEMPLATE_REQUEST_NAME";
	public static final String JSTLAJAX_TEMPLATE_DEFAULT_NAME = "default";
	public static final char JSTLAJAX_TEMPLATE_SPLIT_CHAR = ',';

	@Override
	protected View createView(String viewName, Locale locale) throws Exception {

		if (viewName != null) {
			if (viewName.startsWith(JSTLAJAX_URL_PREFIX)) {
				// The comma search covers the whole name. "jstl-ajax:default,/list" becomes
				// "/list", and "jstl-ajax:/list" becomes "/list".
				int idx = viewName.indexOf(JSTLAJAX_TEMPLATE_SPLIT_CHAR);
				if (idx > -1)
					viewName = viewName.substring(idx + 1);
				else
					viewName = viewName.substring(JSTLAJAX_URL_PREFIX.length());
			} else if (viewName.startsWith(REDIRECTFORM_URL_PREFIX)) {
				return createRedirectFormView(viewName, locale);
			}
		}
		return super.createView(viewName, locale);
	}

	protected RedirectFormView createRedirectFormView(String viewName, Locale locale) throws Exception {
		// The view reuses this resolver's redirect-context-relative flag and content type.
		return new RedirectFormView(viewName.substring(REDIRECTFORM_URL_PREFIX.length()),
				isRedirectContextRelative(), getContentType());
	}
}
