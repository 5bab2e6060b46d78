/*
 * Checks the static helpers of ParameterUtil, WebUtil and PageNavigator on mock requests. These
 * cover typed parameter reads with defaults, binding parameters to beans, hidden-field generation,
 * HTML encoding, header checks, status lookup and paging arithmetic. Each test builds its own
 * request, so no state is shared between tests.
 */
package net.lanlalix.eiwaf.web.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;
import net.lanlalix.eiwaf.web.util.page.Page;
import net.lanlalix.eiwaf.web.util.page.PageNavigator;
import net.lanlalix.eiwaf.web.util.page.PageVO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class WebUtilTest {

	/**
	 * Has setters only; the tests read the private fields directly, which works because the class
	 * is nested in the test class.
	 */
	public static class Item {
		private String name;
		private int count;
		private boolean used;
		public void setName(String name) { this.name = name; }
		public void setCount(int count) { this.count = count; }
		public void setUsed(boolean used) { this.used = used; }
	}

	@Test
	public void typedParameters() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("n", "1,234");
		request.addParameter("ns", new String[] { "1", "x", "3" });
		request.addParameter("b", "on");
		request.addParameter("d", "2.5");
		// "1,234" is expected as 1234, so grouping commas are dropped; a value that does not
		// parse, like "x", takes the given default -1.
		assertEquals(1234, ParameterUtil.getIntParameter(request, "n"));
		assertEquals(9, ParameterUtil.getIntParameter(request, "none", 9));
		assertArrayEquals(new int[] { 1, -1, 3 }, ParameterUtil.getIntParameterValues(request, "ns", -1));
		// Without a default, a missing parameter gives null rather than an empty array.
		assertNull(ParameterUtil.getIntParameterValues(request, "none"));
		assertArrayEquals(new int[] { 5 }, ParameterUtil.getIntParameterValues(request, "none", new int[] { 5 }));
		assertTrue(ParameterUtil.getBooleanParameter(request, "b"));
		assertEquals(2.5, ParameterUtil.getDoubleParameter(request, "d"), 0);
		assertEquals("def", ParameterUtil.getParameter(request, "none", "def"));
		assertArrayEquals(new String[] { "def" }, ParameterUtil.getParameterValues(request, "none", "def"));
		// ValuesPatch joins all values with the separator, while Split cuts a single value at it.
		assertEquals("1|x|3", ParameterUtil.getParameterValuesPatch(request, "ns", "|"));
		assertArrayEquals(new String[] { "1", "234" }, ParameterUtil.getParameterSplit(request, "n", ","));
	}

	@Test
	public void parameterBeans() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// Two name values and one count: the single bean takes the first name, and the list holds
		// one bean per name value, each of which gets the lone count 7.
		request.addParameter("name", new String[] { "a", "b" });
		request.addParameter("count", "7");
		Item item = ParameterUtil.getParemeterBean(request, Item.class);
		assertEquals("a", item.name);
		assertEquals(7, item.count);
		assertFalse(item.used);
		List<Item> items = ParameterUtil.getParameterBeanList(request, Item.class);
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).name);
		assertEquals(7, items.get(1).count);
	}

	@Test
	public void webHelpers() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", new String[] { "1", "x\"y" });
		params.put("b", null);
		// Inputs follow map order, with each array element as its own input, quotes written as
		// &quot;, and a null value as an empty string.
		assertEquals("<input type=\"hidden\" name=\"a\" value=\"1\"><input type=\"hidden\" name=\"a\" value=\"x&quot;y\">"
				+ "<input type=\"hidden\" name=\"b\" value=\"\">", WebUtil.generateHiddenTag(params));
		String text = "<a href='x'>&quot;\"</a>";
		// Encoding also escapes the & of an existing &quot;, which is why decoding gives back the
		// exact text.
		assertEquals("&lt;a href=&apos;x&apos;&gt;&amp;quot;&quot;&lt;/a&gt;", WebUtil.htmlEncode(text));
		assertEquals(text, WebUtil.htmlDecode(WebUtil.htmlEncode(text)));

		MockHttpServletRequest request = new MockHttpServletRequest();
		assertFalse(WebUtil.isJson(request));
		assertEquals("127.0.0.1", WebUtil.getClientIp(request));
		request.addHeader("Accept", "text/html, application/json");
		request.addHeader("Proxy-Client-IP", "10.9.8.7");
		assertTrue(WebUtil.isJson(request));
		assertEquals("10.9.8.7", WebUtil.getClientIp(request));
		org.springframework.mock.web.MockHttpServletResponse response = new org.springframework.mock.web.MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		assertEquals("UTF-8", WebUtil.getCharacterEncoding(request, response));

		// The one-argument form gives a new STATUS.New status for a request that holds none, while
		// passing false gives null.
		Status status = WebUtil.getAttributeStatus(request);
		assertEquals("STATUS.New", status.getMsgCode());
		assertNull(WebUtil.getAttributeStatus(request, false));

		RequestContext context = RuntimeRequestContext.getRequestContext(request, true);
		// A plain exception is wrapped as UNKNOWN_EXCEPTION, with NotFoundMessageService as its
		// message when no message service is on the request; an existing StatusException comes
		// back as the same object.
		StatusException wrapped = WebUtil.getWrappedStatusException(request, context, new IllegalStateException());
		assertEquals(Status.UNKNOWN_EXCEPTION, wrapped.getStatus().getCode());
		assertEquals("NotFoundMessageService", wrapped.getStatus().getMessage());
		StatusException same = new StatusException(Status.getStatusAuthorityException());
		assertSame(same, WebUtil.getWrappedStatusException(request, context, same));
	}

	@Test
	public void pageArithmetic() {
		// Page 7 of 10 in blocks of 5: the block is 6..10, the previous block starts at 1, there
		// is no next block, and the next page is 8.
		PageNavigator nav = PageNavigator.getInstance(new Page(10, 5, 7, 95));
		assertEquals(10, nav.getTotalPage());
		assertEquals(6, nav.getBeginUnitPage());
		assertEquals(10, nav.getEndUnitPage());
		assertEquals(1, nav.getBackPageUnit());
		assertFalse(nav.hasNextPageUnit());
		assertEquals(8, nav.getNextPage());

		// Raising only the third argument to 99 gives page 10 with no next page, and getNextPage
		// stays at 10.
		nav = PageNavigator.getInstance(new Page(10, 5, 99, 95));
		assertEquals(10, nav.getPageNo());
		assertFalse(nav.hasNextPage());
		assertEquals(10, nav.getNextPage());

		PageVO param = new PageVO(10, 3);
		param.setPage_no("2");
		PageVO row = new PageVO();
		row.setTotal_rows(45);
		// Page_no "2" on the parameter and total_rows 45 on the first row give 5 pages in blocks
		// of 3, so the block ends at 3 and the next one starts at 4.
		nav = PageNavigator.getInstance(param, Arrays.asList(row));
		assertEquals(5, nav.getTotalPage());
		assertEquals(3, nav.getEndUnitPage());
		assertEquals(4, nav.getNextPageUnit());
		assertFalse(nav.hasBackPageUnit());
		// An empty row list still counts as one page.
		assertEquals(1, PageNavigator.getInstance(param, Collections.<PageVO>emptyList()).getTotalPage());
		assertEquals(2, new Page(param).getPageNo());
	}
}
