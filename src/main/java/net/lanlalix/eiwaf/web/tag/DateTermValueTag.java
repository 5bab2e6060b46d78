package net.lanlalix.eiwaf.web.tag;

/**
 * <pre>
 * DateTerm Tag의 세부 TAG로, 날자 항목에서 사용 
 *
 * Sample:
 * 
 *  &lt;input type=&quot;çtext&quot; name=&quot;startDate&quot; /&gt;
 *  &lt;input type=&quot;text&quot; name=&quot;endDate&quot; /&gt; &lt;br&gt;
 * 
 *  &lt;b:dateTerm startInput=&quot;document.mainForm.starDate&quot; endInput=&quot;document.mainForm.endDate&quot;&gt;
 *      &lt;b:dateTermValue pattern=&quot;y&quot; amount=&quot;0&quot;&gt;today&lt;/b:dateTermValue&gt;&nbsp;
 *      &lt;b:dateTermValue pattern=&quot;y&quot; amount=&quot;1 firstDay=&quot;true&quot;&gt;1년&lt;/b:dateTermValue&gt;&nbsp;
 *      &lt;b:dateTermValue pattern=&quot;M&quot; anount=&quot;1&quot;&gt;1개월&lt;/b:dateTermValue&gt;&nbsp;
 *      &lt;b:dateTermValue pattern=&quot;d&quot; amount=&quot;1 firstDay=&quot;true&quot;&gt;1일&lt;/b:dateTermValue&gt;
 *  &lt;/b:dateTerm&gt;
 * </pre>
 *
 * @see net.lanlalix.eiwaf.web.tag.DateTermTag
 * @see net.lanlalix.eiwaf.web.tag.DateTermValueTagSupport
 */
public class DateTermValueTag extends DateTermValueTagSupport {

	private static final long serialVersionUID = 5870404295374432158L;
	
// 기대출력화면
//	<a href="#" onclick="uif_DateTerm(document.listForm.requestDate_fromDate, document.listForm.requestDate_toDate, '19800101', '20020101'); return false;">수집요청일</a>
	@Override
	protected void renderDateTerm(StringBuilder buff, String bodyContent, String function, String startInput, String endInput, String startDate, String endDate) {		
		// Builds an anchor whose onclick calls function(startInput, endInput, 'startDate',
		// 'endDate') and then returns false, so the browser does not follow the # link. The inputs
		// are written unquoted as JavaScript expressions and the two dates are quoted. The tag
		// body becomes the link text.
		buff.append("<a href=\"#\" onclick=\"");
		buff.append(function).append("(").append(startInput).append(",");
		buff.append(endInput).append(",").append("'").append(startDate).append("',");
		buff.append("'").append(endDate).append("'");
		buff.append("); return false;\">");
		buff.append(bodyContent);
		buff.append("</a>");
	}
}
