/*
 * Drives the JSP tag classes the way a container does: it sets the page context, attributes,
 * parent and body content first, then calls the tag methods. It reads the results either from the
 * page scope, when a var is set, or from the mock response. setUp gives each test a fresh GET
 * request for /list.do, a response and a MockPageContext. It also registers StatusTest's message
 * service as the messageService singleton in a web application context stored on the request under
 * DispatcherServlet's attribute. Text written to the page goes through the page's JspWriter, so
 * out() flushes it before reading.
 */
package net.lanlalix.eiwaf.web.tag;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusTest;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;
import net.lanlalix.eiwaf.web.util.page.Page;
import net.lanlalix.eiwaf.web.util.page.PageNavigator;
import net.lanlalix.eiwaf.web.view.InternalResourceViewResolver;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The tags as a JSP container calls them: attributes, parent, body content, then the tag methods.
 */
public class TagTest {
	/**
	 * All three are replaced in each setUp; dateTerm and jstlAjaxTags also swap response and page
	 * partway through, so that each out() call reads only the newest output.
	 */
	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext page;

	@Before
	public void setUp() throws Exception {
		request = new MockHttpServletRequest("GET", "/list.do");
		// The servlet path is set on its own because the mock request does not take it from the
		// URI; requestContextTag expects "list" and "do" from this path.
		request.setServletPath("/list.do");
		response = new MockHttpServletResponse();
		page = new MockPageContext(new MockServletContext(), request, response);
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.getBeanFactory().registerSingleton("messageService", StatusTest.messageService());
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
	}

	private String out() throws Exception {
		// The page writer may still hold buffered text, so without the flush the response content
		// could be empty or partial.
		page.getOut().flush();
		return response.getContentAsString();
	}

	/**
	 * With var set, the formatted text is stored as page attribute v instead of being written out,
	 * so each call returns its own result; the helper also checks that doEndTag lets the rest of
	 * the page run.
	 */
	private String biz(String type, String value, boolean crypt, boolean dash) throws Exception {
		BizFormatTag tag = new BizFormatTag();
		tag.setPageContext(page);
		tag.setType(type);
		tag.setValue(value);
		tag.setCrypt(crypt);
		tag.setDash(dash);
		tag.setVar("v");
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
		return (String) page.getAttribute("v");
	}

	@Test
	public void bizFormatTag() throws Exception {
		// Dash splits the digits into groups, and crypt turns the trailing digits into asterisks.
		// For example, 850101-1234567 keeps its first seven digits and masks the last six, and an
		// input that already has a dash gives the same result as one without.
		assertEquals("850101-1234567", biz("jumin", "8501011234567", false, true));
		assertEquals("850101-1******", biz("jumin", "850101-1234567", true, true));
		assertEquals("8501011******", biz("jumin", "8501011234567", true, false));
		assertEquals("123-45-67890", biz("biz", "1234567890", false, true));
		assertEquals("123-45-*****", biz("biz", "1234567890", true, true));
		assertEquals("110111-2345678", biz("corp", "1101112345678", false, true));
		assertEquals("123-456-7890", biz("mer", "1234567890", false, true));
		assertEquals("123-456-****", biz("mer", "1234567890", true, true));
		// For acct, the last four characters are masked even with crypt off, and the dashes
		// already in the input are kept.
		assertEquals("110-123-45****", biz("acct", "110-123-456789", false, true));
		// A six-digit zip is split 3-3, while the five-digit form comes back unchanged.
		assertEquals("123-456", biz("zip", "123456", false, true));
		assertEquals("06236", biz("zip", "06236", false, true));

		// Without a var, the result goes to the page writer; changing the type to an unknown one
		// makes doEndTag throw JspException, and reaching the empty catch is the pass.
		BizFormatTag tag = new BizFormatTag();
		tag.setPageContext(page);
		tag.setType("biz");
		tag.setValue("1234567890");
		tag.doEndTag();
		assertEquals("123-45-67890", out());
		tag.setType("other");
		try {
			tag.doEndTag();
			fail();
		} catch (JspException e) {
		}
	}

	private String card(String type, String value, boolean crypt, boolean dash) throws Exception {
		CardFormatTag tag = new CardFormatTag();
		tag.setPageContext(page);
		tag.setType(type);
		tag.setValue(value);
		tag.setCrypt(crypt);
		tag.setDash(dash);
		tag.setVar("v");
		tag.doEndTag();
		return (String) page.getAttribute("v");
	}

	@Test
	public void cardFormatTag() throws Exception {
		// A null type formats like basic: 16 digits become 4-4-4-4 and a 15-digit number becomes
		// 4-6-5.
		assertEquals("4111-1111-1111-1234", card(null, "4111111111111234", false, true));
		// Crypt keeps the first six and last four digits of 4111111111111234 and masks the six in
		// between, whether or not the input has dashes.
		assertEquals("4111-11**-****-1234", card("basic", "4111111111111234", true, true));
		assertEquals("411111******1234", card("basic", "4111-1111-1111-1234", true, false));
		assertEquals("3782-822463-10005", card(null, "378282246310005", false, true));
		// Brand names the issuer from the leading digits and brand-alias gives its short name; a
		// 2221 prefix is expected as MASTER, and the last two numbers are expected to give an
		// empty string.
		assertEquals("VISA", card("brand", "4111111111111234", false, true));
		assertEquals("MC", card("brand-alias", "5500000000000004", false, true));
		assertEquals("MASTER", card("brand", "2221000000000009", false, true));
		assertEquals("", card("brand", "9999000000000000", false, true));
		assertEquals("", card("brand", "30569309025904", false, true));
		// Reduction masks like crypt even though crypt is off.
		assertEquals("3782-82****-*****", card("reduction", "378282246310005", false, true));
		// Text that is not a card number comes back unchanged even with crypt on.
		assertEquals("abc", card("basic", "abc", true, true));
	}

	@Test
	public void dateFormatTag() throws Exception {
		DateFormatTag tag = new DateFormatTag();
		tag.setPageContext(page);
		// With no pattern, an 8-digit string is expected to be read as yyyyMMdd and written with
		// dots.
		tag.setValue("19810730");
		tag.doEndTag();
		assertEquals("1981.07.30", out());

		// The same tag is reused, so toPattern and var carry over into the following steps.
		tag.setValue(new GregorianCalendar(2020, Calendar.FEBRUARY, 29).getTime());
		tag.setToPattern("yyyy/MM/dd");
		tag.setVar("d");
		tag.doEndTag();
		assertEquals("2020/02/29", page.getAttribute("d"));

		// An empty value leaves no attribute d, so the earlier 2020/02/29 must be removed, not
		// kept.
		tag.setValue("");
		tag.doEndTag();
		assertNull(page.getAttribute("d"));

		// Month 13 cannot be parsed with the given pattern, so the value is expected back as it
		// was given.
		tag.setValue("2020-13-01");
		tag.setPattern("yyyy-MM-dd");
		tag.doEndTag();
		assertEquals("2020-13-01", page.getAttribute("d"));
	}

	/**
	 * A new response and page on every call make out() return only this one link. The parent is
	 * pointed at the same page, and the child wraps the body text "term" in a link for the range
	 * it derives from the parent.
	 */
	private String dateTerm(DateTermTag parent, char pattern, int amount, boolean firstDay) throws Exception {
		response = new MockHttpServletResponse();
		page = new MockPageContext(new MockServletContext(), request, response);
		parent.setPageContext(page);
		DateTermValueTag tag = new DateTermValueTag();
		tag.setPageContext(page);
		tag.setParent(parent);
		tag.setPattern(pattern);
		tag.setAmount(amount);
		tag.setFirstDay(firstDay);
		tag.setBodyContent(new MockBodyContent("term", response));
		tag.doEndTag();
		return out();
	}

	@Test
	public void dateTermLinks() throws Exception {
		DateTermTag parent = new DateTermTag();
		// The two input names and the date pattern end up in the onclick call, and doStartTag must
		// run first so that getCurrDate holds today's date in that pattern.
		parent.setStartInput("f.from");
		parent.setEndInput("f.to");
		parent.setdPattern("yyyyMMdd");
		assertEquals(Tag.EVAL_BODY_INCLUDE, parent.doStartTag());
		LocalDate date = LocalDate.now();
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMdd");
		String today = date.format(format);
		assertEquals(today, parent.getCurrDate());

		// Pattern 'd' with amount 1 gives yesterday to today, passed as the third and fourth
		// arguments of uif_DateTerm.
		assertEquals("<a href=\"#\" onclick=\"uif_DateTerm(f.from,f.to,'" + date.minusDays(1).format(format) + "','"
				+ today + "'); return false;\">term</a>", dateTerm(parent, 'd', 1, false));
		assertTrue(dateTerm(parent, 'M', 3, false).contains("'" + date.minusMonths(3).format(format) + "','" + today + "'"));

		int lastYear = date.getYear() - 1;
		// FirstDay snaps the range to whole periods: 'y' with 1 covers all of last year, while 'y'
		// with 0 runs from 1 January of this year to today.
		assertTrue(dateTerm(parent, 'y', 1, true).contains("'" + lastYear + "0101','" + lastYear + "1231'"));
		assertTrue(dateTerm(parent, 'y', 0, true).contains("'" + date.getYear() + "0101','" + today + "'"));

		// 'M' with 1 and firstDay gives the whole previous month; in March, for example, that is 1
		// February to the 28th or 29th.
		LocalDate prev = date.withDayOfMonth(1).minusMonths(1);
		assertTrue(dateTerm(parent, 'M', 1, true).contains("'" + prev.format(format) + "','"
				+ prev.withDayOfMonth(prev.lengthOfMonth()).format(format) + "'"));

		// A pooled tag used again with another pattern works the current date out again.
		parent.setdPattern("yyyy-MM-dd");
		parent.doStartTag();
		assertEquals(date.toString(), parent.getCurrDate());

		// A value tag with no DateTermTag parent is expected to throw JspException from doEndTag.
		DateTermValueTag orphan = new DateTermValueTag();
		orphan.setPageContext(page);
		try {
			orphan.doEndTag();
			fail();
		} catch (JspException e) {
		}
	}

	/**
	 * Adds one HTML fragment to the navigator as a child tag: type picks the slot, and a null body
	 * leaves the fragment without content.
	 */
	private void fragment(PageNavigatorTag nav, String type, String body) throws Exception {
		PageNavigatorHtmlTag html = new PageNavigatorHtmlTag();
		html.setPageContext(page);
		html.setParent(nav);
		html.setType(type);
		if (body != null) html.setBodyContent(new MockBodyContent(body, response));
		html.doEndTag();
	}

	@Test
	public void pageNavigatorTag() throws Exception {
		PageNavigatorTag nav = new PageNavigatorTag();
		nav.setPageContext(page);
		nav.setSource(PageNavigator.getInstance(new Page(10, 5, 7, 95)));
		// In the href body, #page# is replaced by each link's page number; the type names use
		// mixed case and are still expected to match.
		fragment(nav, "href", "go(#page#);");
		fragment(nav, "FIRST", "&lt;&lt;");
		fragment(nav, "BackUnit", "&lt;..");
		fragment(nav, "BACK", "&lt;");
		fragment(nav, "NEXT", "&gt;");
		fragment(nav, "NEXTUNIT", "..&gt;");
		fragment(nav, "LAST", "&gt;&gt;");
		nav.doEndTag();
		String html = out();
		// Page 7 of 10 in the block 6..10: first and previous-block both go to 1, back and next go
		// to 6 and 8, the current page is plain text, and next-block and last go to 10.
		assertTrue(html.startsWith("<a href=\"#\" onclick=\"go(1); return false;\" >&lt;&lt;</a> "
				+ "<a href=\"#\" onclick=\"go(1); return false;\" >&lt;..</a> "
				+ "<a href=\"#\" onclick=\"go(6); return false;\" >&lt;</a> "
				+ "<a href=\"#\" onclick=\"go(6); return false;\" >6</a> 7 "
				+ "<a href=\"#\" onclick=\"go(8); return false;\" >8</a> "));
		assertTrue(html.endsWith("<a href=\"#\" onclick=\"go(10); return false;\" >10</a> "
				+ "<a href=\"#\" onclick=\"go(8); return false;\" >&gt;</a> "
				+ "<a href=\"#\" onclick=\"go(10); return false;\" >..&gt;</a> "
				+ "<a href=\"#\" onclick=\"go(10); return false;\" >&gt;&gt;</a> "));

		// Without an href fragment the navigator has nothing to build links from, so doEndTag
		// throws JspException.
		PageNavigatorTag noHref = new PageNavigatorTag();
		noHref.setPageContext(page);
		noHref.setSource(PageNavigator.getInstance(new Page()));
		fragment(noHref, "FIRST", null);
		try {
			noHref.doEndTag();
			fail();
		} catch (JspException e) {
		}
	}

	@Test
	public void jstlAjaxTags() throws Exception {
		// The request context is created first, and the template name "main" is put on the
		// request, which JstlAjaxTag compares its own name against.
		RuntimeRequestContext.getRequestContext(request, true, true);
		request.setAttribute(InternalResourceViewResolver.JSTLAJAX_TEMPLATE_REQUEST_NAME, "main");
		JstlAjaxTemplateTag template = new JstlAjaxTemplateTag();
		template.setPageContext(page);
		template.setBodyContent(new MockBodyContent("ignored", response));

		JstlAjaxParamTag param = new JstlAjaxParamTag();
		param.setPageContext(page);
		param.setName("size");
		param.setValue(3);
		// A param tag renders nothing and adds size=3 to the Param object of the JSON reply.
		assertEquals(Tag.SKIP_BODY, param.doEndTag());

		JstlAjaxTag other = new JstlAjaxTag();
		other.setPageContext(page);
		other.setName("other");
		// The name "other" does not match "main", so this body is skipped.
		assertEquals(Tag.SKIP_BODY, other.doStartTag());

		JstlAjaxTag content = new JstlAjaxTag();
		content.setPageContext(page);
		content.setParent(template);
		content.setName("main");
		// The matching tag buffers its body instead of including it.
		assertEquals(JstlAjaxTag.EVAL_BODY_BUFFERED, content.doStartTag());
		content.setBodyContent(new MockBodyContent("<b>rows</b>", response));
		// The content tag passes its buffered body to the parent template before the template
		// writes a single JSON object with Content, Param and Status; the template's own body text
		// is not used.
		content.doAfterBody();
		template.doAfterBody();
		JSONObject json = JSONObject.fromObject(out());
		assertEquals("<b>rows</b>", json.getString("Content"));
		assertEquals(3, json.getJSONObject("Param").getInt("size"));
		assertEquals("STATUS.New", json.getJSONObject("Status").getString("msgCode"));
		assertEquals("New", json.getJSONObject("Status").getString("message"));

		// A pooled template used again without content sends the empty-content error.
		template.doFinally();
		// The new response and page let out() read only the second reply.
		response = new MockHttpServletResponse();
		page = new MockPageContext(new MockServletContext(), request, response);
		template.setPageContext(page);
		template.setBodyContent(new MockBodyContent("", response));
		template.doAfterBody();
		assertEquals(Status.VIEW_EXCEPTION, JSONObject.fromObject(out()).getJSONObject("Status").getInt("code"));
	}

	@Test
	public void jstlAjaxTemplateErrors() throws Throwable {
		JstlAjaxTemplateTag template = new JstlAjaxTemplateTag();
		template.setPageContext(page);
		template.setBodyContent(new MockBodyContent("", response));
		// DoCatch answers with a JSON view-error status and an empty Content instead of letting
		// the exception out.
		template.doCatch(new IllegalStateException("in page"));
		JSONObject json = JSONObject.fromObject(out());
		assertEquals(Status.VIEW_EXCEPTION, json.getJSONObject("Status").getInt("code"));
		assertEquals("View error", json.getJSONObject("Status").getString("message"));
		assertEquals("", json.getString("Content"));
	}

	@Test
	public void requestContextTag() throws Exception {
		// DoStartTag stores the request context in page scope under id ctx and registers it on the
		// request; its key and pattern are the two parts of /list.do on either side of the dot.
		RequestContextTag tag = new RequestContextTag();
		tag.setPageContext(page);
		tag.setId("ctx");
		tag.setNewRequestData(true);
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		RequestContext context = (RequestContext) page.getAttribute("ctx", PageContext.PAGE_SCOPE);
		assertEquals("list", context.getRequestKey());
		assertEquals("do", context.getRequestPattern());
		assertSame(context, RuntimeRequestContext.findRequestContext(request));
	}
}
