package net.lanlalix.eiwaf.web.util.page;

import net.lanlalix.eiwaf.common.AbstractVO;
import net.lanlalix.eiwaf.util.StringUtil;

/***********************************************
 * <pre>
 * 페이지 정보 Context를 관리하기 위한 클래스
 * </pre>
 ***********************************************/

public class PageVO extends AbstractVO {

	private static final long serialVersionUID = -6278149172763399013L;

	/**
	 * 페이지 Rows 정보
	 */
	private String page_rows;

	/**
	 * 페이지 Unit 정보
	 */
	private String page_unit;

	/**
	 * 현재 페이지 번호 정보
	 */
	private String page_no;

	/**
	 * 전체 행 정보 (PageNavigator 생성시 세팅용으로 조회시 사용됨)
	 */
	private int total_rows;

	public PageVO() {
		this(Page.DEFAULT_PAGE_ROWS, Page.DEFAULT_PAGE_UNIT);
	}

	public PageVO(int page_rows, int page_unit) {
		this.page_rows = String.valueOf(page_rows);
		this.page_unit = String.valueOf(page_unit);
		this.page_no = "1";
	}

	public void setPage_rows(String page_rows) {
		this.page_rows = StringUtil.nvl2(page_rows, String.valueOf(Page.DEFAULT_PAGE_ROWS));
	}

	public void setPage_unit(String page_unit) {
		this.page_unit = StringUtil.nvl2(page_unit, String.valueOf(Page.DEFAULT_PAGE_UNIT));
	}

	public void setPage_no(String page_no) {
		this.page_no = StringUtil.nvl2(page_no, "1");
	}

	public void setTotal_rows(int total_rows) {
		this.total_rows = total_rows;
	}

	/**
	 * 페이지 Rows 정보를 반환한다.
	 * 
	 * @return
	 */
	public String getPage_rows() {
		return page_rows;
	}

	/**
	 * 페이지 Unit 정보를 반환한다. (최대 네비게이션 수)
	 * 
	 * @return
	 */
	public String getPage_unit() {
		return page_unit;
	}

	/**
	 * 현재 페이지 번호를 반환한다.
	 * 
	 * @return
	 */
	public String getPage_no() {
		return page_no;
	}

	/**
	 * 전체 Rows 정보를 반환한다.
	 * 
	 * @return
	 */
	public int getTotal_rows() {
		return total_rows;
	}
}
