/*
 * Checks the view resolver's name prefixes and two views. A redirect-form: name gives a
 * RedirectFormView that renders a self-submitting form carrying the model as hidden fields. A
 * jstl-ajax: name resolves to a JSP view under the resolver's prefix and suffix. JsonView writes
 * the model as JSON and NullView writes nothing. resolver() builds a new resolver for each lookup.
 */
package net.lanlalix.eiwaf.web.view;

import static org.junit.Assert.*;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.lanlalix.eiwaf.common.Status;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.InternalResourceView;

public class ViewTest {

	private InternalResourceViewResolver resolver() {
		InternalResourceViewResolver resolver = new InternalResourceViewResolver();
		resolver.setApplicationContext(new StaticWebApplicationContext());
		resolver.setPrefix("/WEB-INF/jsp/");
		resolver.setSuffix(".jsp");
		return resolver;
	}

	@Test
	public void redirectFormViewName() throws Exception {
		// The action is the context path plus the target; string values become escaped hidden
		// inputs, the page submits itself on load, and the binding result is left out.
		View view = resolver().resolveViewName("redirect-form:/next.do", Locale.ENGLISH);
		assertTrue(view instanceof RedirectFormView);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/first.do");
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("id", "a\"b");
		model.put("binding", new BeanPropertyBindingResult(model, "model"));
		view.render(model, request, response);
		String html = response.getContentAsString();
		assertTrue(html.contains("<form name=\"form1\" method=\"post\" action=\"/app/next.do\">"));
		assertTrue(html.contains("<input type=\"hidden\" name=\"id\" value=\"a&quot;b\">"));
		assertTrue(html.contains("onLoad=\"document.form1.submit();\""));
		assertFalse(html.contains("binding"));
	}

	@Test
	public void jstlAjaxViewName() throws Exception {
		// Only the part after the comma makes up the JSP path; without a comma, the whole name is
		// used.
		View view = resolver().resolveViewName("jstl-ajax:main,list/rows", Locale.ENGLISH);
		assertEquals("/WEB-INF/jsp/list/rows.jsp", ((InternalResourceView) view).getUrl());
		view = resolver().resolveViewName("jstl-ajax:rows", Locale.ENGLISH);
		assertEquals("/WEB-INF/jsp/rows.jsp", ((InternalResourceView) view).getUrl());
	}

	@Test
	public void jsonViewWritesModelData() throws Exception {
		Status status = new Status();
		status.ok2("saved");
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put(Status.REQUEST_NAME, status);
		model.put("count", 2);
		model.put("error", new IllegalStateException());
		model.put("binding", new BeanPropertyBindingResult(status, "status"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The exception and the binding result are left out, so the JSON holds just count and
		// Status, and ok2 gives code 0 with its message.
		new JsonView().render(model, new MockHttpServletRequest(), response);
		assertEquals("application/json;charset=UTF-8", response.getContentType());
		JSONObject json = JSONObject.fromObject(response.getContentAsString());
		assertEquals(2, json.size());
		assertEquals(2, json.getInt("count"));
		assertEquals("saved", json.getJSONObject("Status").getString("message"));
		assertEquals(0, json.getJSONObject("Status").getInt("code"));

		response = new MockHttpServletResponse();
		// Given the same model, NullView writes an empty body.
		new NullView().render(model, new MockHttpServletRequest(), response);
		assertEquals("", response.getContentAsString());
	}
}
