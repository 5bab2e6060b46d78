/*
 * Boots the dispatcher servlet once from the web context XML, with xw as the extension for
 * encrypted requests, then sends mock GET requests through it. The tests check views, the Status
 * stored on each request, exception handling, login sessions and encryption. The controller stores
 * the last RequestContext, request and a summary string in static fields, so a test reads what the
 * handler saw after send returns. The interceptor's log goes to a StringWriter that grows across
 * tests and is checked by substring. The tag tests build mock page contexts by hand and compare
 * output with ciphers computed by the test itself.
 */
package net.lanlalix.eiwaf.web.handler;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.service.resource.RequestProperty;
import net.lanlalix.eiwaf.web.AbstractUserEntity;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.plugin.xecureweb.XecureWebDispatcherServlet;
import net.lanlalix.eiwaf.web.plugin.xecureweb.XecureWebEncryptTag;
import net.lanlalix.eiwaf.web.plugin.xecureweb.XecureWebJstlAjaxTag;
import net.lanlalix.eiwaf.web.plugin.xecureweb.XecureWebUtil;
import net.lanlalix.eiwaf.web.util.WebUtil;
import net.lanlalix.eiwaf.web.tag.JstlAjaxParamTag;
import net.lanlalix.eiwaf.web.tag.JstlAjaxTemplateTag;
import net.lanlalix.eiwaf.web.view.InternalResourceViewResolver;
import net.sf.json.JSONObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

/**
 * Requests through the dispatcher servlet, configured in the Spring 3/4 way: annotation handler
 * mapping with the controller interceptor, the RequestContext argument resolver, the exception
 * resolver, jsonView and the view resolver.
 */
public class WebHandlerTest {
	private static XecureWebDispatcherServlet servlet;
	/**
	 * Never cleared, so checks use contains rather than equality.
	 */
	private static StringWriter accessLog = new StringWriter();
	static RequestContext lastContext;
	static String lastRequestData;
	static HttpServletRequest lastRequest;

	/**
	 * A minimal user whose constructor marks it logged in; its string form, id|user, appears in
	 * the access log.
	 */
	public static class User extends AbstractUserEntity {
		private static final long serialVersionUID = 1L;
		final String id;
		User(String id) { this.id = id; login = true; }
		public Object getAbstractUserEntityId() { return id; }
		public String toUserEntityString() { return id + "|user"; }
	}

	@Controller
	@RequestProperty(layout = "main", title = "Class title")
	public static class TestController extends AbstractController {
		private static final long serialVersionUID = 1L;

		@RequestMapping({ "/ok.do", "/ok.xw" })
		@RequestProperty(title = "OK page")
		public ModelAndView ok(RequestContext context, HttpServletRequest request) {
			lastContext = context;
			lastRequest = request;
			// Key, pattern, layout, title and status are joined with bars; the status is read
			// before any is set, so it prints null.
			lastRequestData = context.getRequestKey() + "|" + context.getRequestPattern() + "|" + context.getRequestProperty("layout")
					+ "|" + context.getRequestProperty("title") + "|" + context.getStatus();
			return getOkModelAndView("ok/page");
		}

		@RequestMapping("/fail.do")
		public ModelAndView fail() {
			return getFailModelAndView("fail/page");
		}

		@RequestMapping("/bad.do")
		public ModelAndView bad() {
			// An OK view carrying an exception status is a mismatch that ends on the error page
			// with a type-error status.
			return getOkModelAndView("ok/page", Status.getStatusSystemException());
		}

		@RequestMapping("/bad-fail.do")
		public ModelAndView badFail() {
			// The reverse mismatch: a fail view carrying an OK status.
			Status status = new Status();
			status.ok();
			return getFailModelAndView("fail/page", status);
		}

		@RequestMapping("/write.do")
		public void write(HttpServletResponse response) throws Exception {
			response.getWriter().write("written");
		}

		@RequestMapping("/error.do")
		public ModelAndView error() {
			throw new IllegalStateException("broken");
		}

		@RequestMapping("/ajax.do")
		public ModelAndView ajax() {
			// The view name sets template main and page ajax/rows.
			return getOkModelAndView("jstl-ajax:main,ajax/rows");
		}

		@RequestMapping({ "/json.do", "/json.xw" })
		public ModelAndView json() {
			return getOkModelAndView("jsonView").addObject("card", "4111111111111234");
		}

		@RequestMapping({ "/form.do", "/form.xw" })
		public ModelAndView form() {
			// redirect-form: renders an HTML form that posts the model to /next.do.
			return getOkModelAndView("redirect-form:/next.do").addObject("card", "4111111111111234");
		}

		@RequestMapping("/login.do")
		public ModelAndView login(RuntimeRequestContext context, HttpServletRequest request) {
			// Stores the user as the session's outer user.
			WebHandlerUtil.setSessionOuterUserEntity(request, context, new User(request.getParameter("id")));
			return getOkModelAndView("ok/page");
		}

		@RequestMapping("/shadow.do")
		public ModelAndView shadow(RuntimeRequestContext context, HttpServletRequest request) {
			String id = request.getParameter("id");
			// A null id clears the inner user, which ends the shadow login.
			WebHandlerUtil.setSessionInnerUserEntity(context, id == null ? null : new User(id));
			return getOkModelAndView("ok/page");
		}

		@RequestMapping("/logout.do")
		public ModelAndView logout(RuntimeRequestContext context, HttpServletRequest request) {
			WebHandlerUtil.setSessionOuterUserEntity(request, context, null);
			return getOkModelAndView("ok/page");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Logger logger = Logger.getLogger(DefaultControllerInterceptor.class);
		logger.setLevel(Level.FATAL);
		// Sends the interceptor's log output to accessLog, printed as level then message.
		logger.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), accessLog));
		MockServletConfig config = new MockServletConfig(new MockServletContext(), "dispatcher");
		config.addInitParameter("contextConfigLocation", "classpath:net/lanlalix/eiwaf/web-context.xml");
		// Requests ending in .xw are handled as encrypted XecureWeb requests.
		config.addInitParameter(XecureWebDispatcherServlet.INIT_PARAM_XECUREWEB_REQUEST_PATTERN, "xw");
		servlet = new XecureWebDispatcherServlet();
		servlet.init(config);
	}

	@AfterClass
	public static void stop() {
		servlet.destroy();
	}

	static MockHttpServletRequest request(String path) {
		MockHttpServletRequest request = new MockHttpServletRequest(servlet.getServletContext(), "GET", path);
		request.setServletPath(path);
		return request;
	}

	static MockHttpServletResponse send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void okViewWithRequestContext() throws Exception {
		MockHttpServletRequest request = request("/ok.do");
		// The first address in X-Forwarded-For becomes the client IP.
		request.addHeader("X-Forwarded-For", "10.1.2.3, 10.0.0.1");
		request.addPreferredLocale(Locale.KOREAN);
		MockHttpServletResponse response = send(request);
		assertEquals("/WEB-INF/jsp/ok/page.jsp", response.getForwardedUrl());
		Status status = (Status) request.getAttribute(Status.REQUEST_NAME);
		assertTrue(status.isOk());
		assertEquals("Done", status.getMessage());

		assertEquals("10.1.2.3", lastContext.getClientIp());
		assertEquals(Locale.KOREAN, lastContext.getLocale());
		assertEquals("ok|do|main|OK page|null", lastRequestData);
		assertFalse(lastContext.isLogin());
		assertFalse(XecureWebUtil.isXecureWeb(lastRequest));
		// With no login, the user fields print as unknown and unknownUser.
		assertTrue(accessLog.toString().contains("STAT " + WebUtil.getServerIp() + "|10.1.2.3|unknown|unknownUser|unknownUser|ok|do|OK|ok/page|OK|"));

		// A handler that writes the response itself has no view and no status.
		assertEquals("written", send(request("/write.do")).getContentAsString());
		// With no view and no status, both fields print as unknown.
		assertTrue(accessLog.toString().contains("|write|do|unknown|unknown|OK|"));
	}

	@Test
	public void failViewAndStatusChecks() throws Exception {
		MockHttpServletRequest request = request("/fail.do");
		assertEquals("/WEB-INF/jsp/fail/page.jsp", send(request).getForwardedUrl());
		Status status = (Status) request.getAttribute(Status.REQUEST_NAME);
		assertEquals(Status.FAIL, status.getCode());
		assertEquals("Failed", status.getMessage());

		request = request("/bad.do");
		assertEquals("/WEB-INF/jsp/error.jsp", send(request).getForwardedUrl());
		status = (Status) request.getAttribute(Status.REQUEST_NAME);
		assertEquals(Status.TYPE_EXCEPTION, status.getCode());
		assertEquals("Wrong type OK", status.getMessage());

		request = request("/bad-fail.do");
		assertEquals("/WEB-INF/jsp/error.jsp", send(request).getForwardedUrl());
		assertEquals("Wrong type FAIL", ((Status) request.getAttribute(Status.REQUEST_NAME)).getMessage());
	}

	@Test
	public void exceptionResolvedToErrorViewOrJson() throws Exception {
		MockHttpServletRequest request = request("/error.do");
		assertEquals("/WEB-INF/jsp/error.jsp", send(request).getForwardedUrl());
		Status status = (Status) request.getAttribute(Status.REQUEST_NAME);
		assertEquals(Status.SYSTEM_EXCEPTION, status.getCode());
		assertEquals("System error", status.getMessage());

		request = request("/error.do");
		// With Accept set to application/json, the same exception comes back as a JSON body
		// holding only the Status object.
		request.addHeader("Accept", "application/json");
		JSONObject json = JSONObject.fromObject(send(request).getContentAsString());
		assertEquals(1, json.size());
		assertEquals(Status.SYSTEM_EXCEPTION, json.getJSONObject("Status").getInt("code"));
		assertEquals("System error", json.getJSONObject("Status").getString("message"));
	}

	@Test
	public void jstlAjaxTemplateName() throws Exception {
		MockHttpServletRequest request = request("/ajax.do");
		assertEquals("/WEB-INF/jsp/ajax/rows.jsp", send(request).getForwardedUrl());
		// The template name from the view name is left in a request attribute for the page.
		assertEquals("main", request.getAttribute(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_REQUEST_NAME));
	}

	private static void send(String path, HttpSession session, String id) throws Exception {
		MockHttpServletRequest request = request(path);
		request.setSession(session);
		if (id != null) request.setParameter("id", id);
		send(request);
	}

	@Test
	public void loginShadowLoginAndLogout() throws Exception {
		MockHttpServletRequest request = request("/login.do");
		request.setParameter("id", "kim");
		send(request);
		HttpSession session = request.getSession();

		// A shadow login on the same session makes lee the acting user while kim stays the outer
		// user, and the log shows kim.
		send("/shadow.do", session, "lee");
		send("/ok.do", session, null);
		assertTrue(lastContext.isLogin());
		assertTrue(lastContext.isShadow());
		assertEquals("lee", ((User) lastContext.getUserEntity()).id);
		User kim = (User) lastContext.getOuterUserEntity();
		assertEquals("kim", kim.id);
		assertTrue(accessLog.toString().contains("|kim|user|ok|do|"));

		// Calling shadow with no id returns the session to kim.
		send("/shadow.do", session, null);
		send("/ok.do", session, null);
		assertFalse(lastContext.isShadow());
		assertEquals("kim", ((User) lastContext.getUserEntity()).id);

		send("/shadow.do", session, "lee");
		// A handle on lee is taken before logout, so the test can see that logout marks both users
		// logged out and unlinks them.
		User lee = kim.getInnerUserEntity();
		send("/logout.do", session, null);
		assertNull(session.getAttribute(AbstractUserEntity.REQUEST_NAME));
		assertFalse(lee.isLogin());
		assertFalse(kim.isLogin());
		assertNull(kim.getInnerUserEntity());
		send("/ok.do", session, null);
		assertFalse(lastContext.isLogin());
	}

	@Test
	public void xecureWebRouting() throws Exception {
		MockHttpServletRequest request = request("/ok.xw");
		// q carries the session id before any semicolon; an .xw path with it is treated as
		// encrypted.
		request.setParameter("q", "session1;x");
		send(request);
		assertTrue(XecureWebUtil.isXecureWeb(lastRequest));

		request = request("/ok.do");
		// A q parameter also marks a .do request as encrypted.
		request.setParameter("q", "session1");
		send(request);
		assertTrue(XecureWebUtil.isXecureWeb(lastRequest));

		send(request("/ok.do"));
		assertFalse(XecureWebUtil.isXecureWeb(lastRequest));

		try {
			// An .xw request with no q fails in the servlet, with a cause whose message is no
			// session id.
			send(request("/ok.xw"));
			fail();
		} catch (ServletException e) {
			assertEquals("no session id", e.getCause().getMessage());
		}
	}

	/**
	 * Encrypts under session1, the id the tests pass in q, so the expected cipher text can be
	 * compared exactly.
	 */
	static String cipher(String plainText) throws Exception {
		XecureConfig config = new XecureConfig();
		return new Cipher(config).BlockEncrypt(new XecureSession(config, "session1", "/", null), plainText);
	}

	@Test
	public void xecureWebEncryptedJsonAndRedirectForm() throws Exception {
		String plain = send(request("/json.do")).getContentAsString();
		assertEquals("4111111111111234", JSONObject.fromObject(plain).getString("card"));

		MockHttpServletRequest request = request("/json.xw");
		request.setParameter("q", "session1");
		JSONObject json = JSONObject.fromObject(send(request).getContentAsString());
		// Under .xw the JSON keeps Status in the clear, drops model entries, and carries the
		// cipher of the plain body in XecureWebData.
		assertFalse(json.has("card"));
		assertEquals(0, json.getJSONObject("Status").getInt("code"));
		assertEquals(cipher(plain), json.getString("XecureWebData"));

		String html = send(request("/form.do")).getContentAsString();
		assertTrue(html.contains("name=\"card\" value=\"4111111111111234\""));
		// Cuts out the hidden inputs between the form tag's closing bracket and the end of the
		// form, the exact text the encrypted form must carry.
		String hidden = html.substring(html.indexOf("\">", html.indexOf("action=")) + 2, html.indexOf("\n</form>"));
		request = request("/form.xw");
		request.setParameter("q", "session1");
		html = send(request).getContentAsString();
		// The encrypted form loads the script, keeps the action, submits through XecureSubmit and
		// builds the cipher of the hidden inputs in a script string.
		assertTrue(html.contains("/XecureObject/xecureweb.js"));
		assertTrue(html.contains("XecureSubmit(document.form1);"));
		assertTrue(html.contains("action=\"/next.do\""));
		assertTrue(html.contains("s += '" + cipher(hidden) + "';"));
	}

	/**
	 * Runs a content tag inside a template tag in tag order (start, then body, then the template's
	 * body) and returns what the template writes.
	 */
	private static String content(MockPageContext page, boolean encrypt) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		JstlAjaxTemplateTag template = new JstlAjaxTemplateTag();
		template.setPageContext(page);
		template.setBodyContent(new MockBodyContent("", response));
		XecureWebJstlAjaxTag content = new XecureWebJstlAjaxTag();
		content.setPageContext(page);
		content.setParent(template);
		content.setName("default");
		content.setEncrypt(encrypt);
		content.doStartTag();
		content.setBodyContent(new MockBodyContent("4111111111111234", response));
		content.doAfterBody();
		template.doAfterBody();
		return response.getContentAsString();
	}

	@Test
	public void xecureWebTags() throws Exception {
		MockHttpServletRequest request = request("/page.do");
		// The session id before the semicolon marks this page as encrypted.
		request.setParameter("q", "session1;x");
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockPageContext page = new MockPageContext(servlet.getServletContext(), request, response);
		XecureWebEncryptTag encrypt = new XecureWebEncryptTag();
		encrypt.setPageContext(page);
		encrypt.setBodyContent(new MockBodyContent("4111111111111234", response));
		// The encrypt tag writes the cipher of its body in place of the body.
		encrypt.doAfterBody();
		assertEquals(cipher("4111111111111234"), response.getContentAsString());

		// Makes sure a request context is on the request before the ajax tags run.
		RuntimeRequestContext.getRequestContext(request, true);
		request.setAttribute(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_REQUEST_NAME, "default");
		JstlAjaxParamTag param = new JstlAjaxParamTag();
		param.setPageContext(page);
		param.setName("size");
		param.setValue(3);
		// Adds size=3 as a param of the default template.
		param.doEndTag();
		String plain = content(page, false);
		JSONObject json = JSONObject.fromObject(plain);
		assertEquals("4111111111111234", json.getString("Content"));
		assertEquals(3, json.getJSONObject("Param").getInt("size"));

		// With encryption on, Content and Param are replaced by XecureWebData, the cipher of the
		// plain JSON.
		json = JSONObject.fromObject(content(page, true));
		assertFalse(json.has("Content"));
		assertFalse(json.has("Param"));
		assertEquals(cipher(plain), json.getString("XecureWebData"));
	}
}
