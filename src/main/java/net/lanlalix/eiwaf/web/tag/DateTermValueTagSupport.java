package net.lanlalix.eiwaf.web.tag;

import java.util.Calendar;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.lanlalix.eiwaf.util.DateUtil;

/**
 * <pre>
 * DateTermValueTag 정의하고 있습니다.
 * </pre>
 *
 */
public abstract class DateTermValueTagSupport extends BodyTagSupport {

	private static final long serialVersionUID = -4141823626171607150L;

	/**
	 * 첫번째 일자 사용
	 */
	private boolean firstDay;

	/**
	 * 추가/감소 항목 설정 (참조 DateUtil)
	 */
	private char pattern;

	/**
	 * 추가/감소 일자 -> dateAdd 함수를 사용하기 위해서 (-) 로 사용
	 */
	private int amount;

	/**
	 * Constructor (DateTermValueTagSupport)
	 */
	public DateTermValueTagSupport() {
		super();
		init();
	}

	/**
	 * A pattern of 0 means no unit has been chosen, and an amount of 0 means no shift.
	 */
	private void init() {
		firstDay = false;
		pattern = 0;
		amount = 0;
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
	 * firstDay (optioanl, 첫번째 일자 사용)
	 * 
	 * @param firstDay true:사용
	 */
	public void setFirstDay(boolean firstDay) {
		this.firstDay = firstDay;
	}

	/**
	 * pattern (requiered, 추가/감소 항목 설정 (참조 DateUtil))
	 * 
	 * @param pattern pattern
	 */
	public void setPattern(char pattern) {
		this.pattern = pattern;
	}

	/**
	 * amount (optional, 추가/감소 일자 -> dateAdd 함수를 사용하기 위해서 (-) 로 사용)
	 * 
	 * @param amount amount
	 */
	public void setAmount(int amount) {
		// The amount is stored negated so the start date moves back from today. For example,
		// pattern d with amount 1 becomes -1, which gives yesterday as the start and today as the
		// end.
		this.amount = -amount;
	}

	/**
	 * doEndTag
	 * 
	 * @throws JspException
	 * @return int
	 */
	public int doEndTag() throws JspException {

		// The tag must be nested inside a dateTerm tag. Without one, it fails instead of rendering
		// a link with no inputs.
		DateTermTag tag = (DateTermTag) findAncestorWithClass(this, DateTermTag.class);
		if (tag == null) {
			throw new JspException("NotFoundDateTermTag");
		}

		String startInput = tag.getStartInput();
		String endInput = tag.getEndInput();
		String currDate = tag.getCurrDate();
		String dPattern = tag.getdPattern();
		String function = tag.getFunction();

		String startDate;
		String endDate;

		// firstDay only affects the y and M units. For d or any other unit it is ignored and the
		// plain offset in the else branch is used.
		if (firstDay && (pattern == 'y' || pattern == 'M')) {

			Calendar cal = DateUtil.parseCalendar(currDate, dPattern);

			if (pattern == 'y') {

				cal.add(Calendar.YEAR, amount);
				String yyyy = DateUtil.format(cal, "yyyy");

				// The start is the first day of the shifted year. For example, amount 1 moves back
				// one year, and the range becomes 1 January to 31 December of that year.
				startDate = DateUtil.format(yyyy + "0101", "yyyyMMdd", dPattern);

				// An amount of 0 means the current period, so the range ends today rather than on
				// the last day of the period.
				if (amount == 0) {
					endDate = currDate;
				} else {
					endDate = DateUtil.format(yyyy + "1231", "yyyyMMdd", dPattern);
				}
			} else {

				cal.add(Calendar.MONTH, amount);
				String yyyyMM = DateUtil.format(cal, "yyyyMM");

				startDate = DateUtil.format(yyyyMM + "01", "yyyyMMdd", dPattern);

				if (amount == 0) {
					endDate = currDate;
				} else {
					int year = cal.get(Calendar.YEAR);
					// Calendar months are zero-based, so 1 is added before daysInMonth is asked
					// for the last day of the shifted month.
					int month = cal.get(Calendar.MONTH) + 1;
					endDate = DateUtil.format(yyyyMM + DateUtil.daysInMonth(year, month), "yyyyMMdd", dPattern);
				}
			}
		} else {
			// Without firstDay, the start is today moved by the negated amount in the given unit,
			// and the end is always today.
			startDate = DateUtil.dateAdd(pattern, amount, currDate, dPattern);
			endDate = currDate;
		}

		try {
			JspWriter out = pageContext.getOut();

			StringBuilder buff = new StringBuilder();
			// The default BodyTagSupport start buffers the body, so its text appears only here, as
			// the link label.
			renderDateTerm(buff, getBodyContent() == null ? "" : getBodyContent().getString(), function, startInput, endInput, startDate, endDate);
			
			out.print(buff.toString());
		} catch (Throwable t) {
			throw new JspException(this.getClass() + " failed", t);
		}

		return EVAL_PAGE;
	}

	/**
	 * renderDateTerm
	 * 
	 * @param buff buff
	 * @param bodyContent bodyContent
	 * @param function function
	 * @param startInput startInput
	 * @param endInput endInput
	 * @param startDate startDate
	 * @param endDate endDate
	 */
	protected abstract void renderDateTerm(StringBuilder buff, String bodyContent, String function, String startInput, String endInput, String startDate, String endDate);
}
