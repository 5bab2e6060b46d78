package net.lanlalix.eiwaf.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.lanlalix.eiwaf.util.DateUtil;

/**
 * <pre>
 * JS를 사용할 수 있는 uif_DateTerm를 정의하고 있습니다.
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
 *      &lt;b:dateTermValue pattern=&quot;d&quot; amount=&quot;1&quot;&gt;1일&lt;/b:dateTermValue&gt;
 *  &lt;/b:dateTerm&gt;
 * </pre>
 *
 * @see net.lanlalix.eiwaf.web.tag.DateTermValueTag
 */
public class DateTermTag extends BodyTagSupport {

	private static final long serialVersionUID = -4141823626171607150L;

	/**
	 * Date term function name
	 */
	private static final String FUNCTION = "uif_DateTerm";

	/**
	 * Date format  (Default: yyyy.MM.dd)
	 */
	public static final String DATE_PATTERN = "yyyy.MM.dd";
	
	/**
	 * 시작일자 javascript Object name (option, 기본 null)
	 */
	private String startInput;
	
	/**
	 * 종료일자 javascript Object name (option, 기본 null)
	 */
	private String endInput;
	
	/**
	 * 날자 format (option, 기본 yyyy.MM.dd)
	 */
	private String dPattern;
	
	/**
	 * 날자항목 펑션명 (option, 기본 uif_DateTerm)
	 */
	private String function;
	
	/**
	 * 현재일자
	 */
	private String currDate;

	/**
	 * Constructor (DateTermTag)
	 */
	public DateTermTag() {
		super();
		init();
	}

	/**
	 * Defaults are the yyyy.MM.dd pattern and the uif_DateTerm function. currDate is cleared so
	 * that a reused instance works out the current date again.
	 */
	private void init() {
		startInput = null;
		endInput = null;
		dPattern = DATE_PATTERN;
		function = FUNCTION;
		currDate = null;
	}

	/**
	 * Tag release
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	@Override
	public void release() {
		super.release();
		init();
	}

	/**
	 * startInput
	 * 
	 * @return String
	 */
	public String getStartInput() {
		return startInput;
	}

	/**
	 * 시작일자 javascript Object name (option, 기본 null)
	 * 
	 * @param startInput startInput
	 */
	public void setStartInput(String startInput) {
		this.startInput = startInput;
	}
	
	/**
	 * endInput
	 * 
	 * @return String
	 */
	public String getEndInput() {
		return endInput;
	}

	/**
	 * endInput
	 * 
	 * @param endInput endInput
	 */
	public void setEndInput(String endInput) {
		this.endInput = endInput;
	}

	/**
	 * dPattern
	 * 
	 * @return String
	 */
	public String getdPattern() {
		return dPattern;
	}

	/**
	 * dPattern
	 * 
	 * @param dPattern dPattern
	 */
	public void setdPattern(String dPattern) {
		this.dPattern = dPattern;
	}

	/**
	 * function
	 * 
	 * @return String
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * function
	 * 
	 * @param function function
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * currDate
	 * 
	 * @return String
	 */
	public String getCurrDate() {
		
		// The current date is worked out once per use and then cached, so every nested value tag
		// uses the same reference day. dPattern must be set before the first call, because a later
		// change does not reformat the cached value.
		if (currDate == null) {
			currDate = DateUtil.currdate(dPattern);
		}

		return currDate;
	}

	/**
	 * doStartTag
	 * 
	 * @throws JspException
	 * @return int
	 */
	public int doStartTag() throws JspException { 
		// The body is included without buffering. Each nested DateTermValueTag finds this tag as
		// its ancestor and reads the inputs, the pattern and the current date from it. A pooled
		// instance works out the current date again on each use.
		currDate = null;
		return EVAL_BODY_INCLUDE;
	}
}
