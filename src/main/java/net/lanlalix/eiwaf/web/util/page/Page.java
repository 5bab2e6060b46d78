package net.lanlalix.eiwaf.web.util.page;

/***********************************************
 * <pre>
 * 페이지정보를 담기위한 클래스
 * 
 * Page를 이용하여 PageNavigator객체를 생성한다.
 * </pre>
 * 
 * @see PageNavigator
 * @see PageVO
 ***********************************************/

public class Page {

	/**
	 * Page의 기본 Rows 정보
	 */
	public static final int DEFAULT_PAGE_ROWS = 10;

	/**
	 * Page의 기본 Unit 정보
	 */
	public static final int DEFAULT_PAGE_UNIT = 10;

	/**
	 * 페이지 Rows 정보
	 */
	private int pageRows = DEFAULT_PAGE_ROWS;

	/**
	 * 페이지 Unit 정보
	 */
	private int pageUnit = DEFAULT_PAGE_UNIT;

	/**
	 * 현재 페이지 번호 정보
	 */
	private int pageNo = 1;

	/**
	 * 전체 행 정보
	 */
	private int totalRows;

	/** Create a Page */
	public Page() {
		this(DEFAULT_PAGE_ROWS, DEFAULT_PAGE_UNIT);
	}

	/**
	 * Create a Page by pageRows, pageUnit
	 * 
	 * @param pageRows rows
	 * @param pageUnit unit
	 */
	public Page(int pageRows, int pageUnit) {
		this(pageRows, pageUnit, 1, 0);
	}

	/**
	 * Create a Page by pageRows, pageUnit, pageNo
	 * 
	 * @param pageRows rows
	 * @param pageUnit unit
	 * @param pageNo   page
	 */
	public Page(int pageRows, int pageUnit, int pageNo) {
		this(pageRows, pageUnit, pageNo, 0);
	}

	/**
	 * Create a Page by pageRows, pageUnit, pageNo, totalRows
	 * 
	 * @param pageRows  rows
	 * @param pageUnit  unit
	 * @param pageNo    page
	 * @param totalRows total
	 */
	public Page(int pageRows, int pageUnit, int pageNo, int totalRows) {
		this.pageRows = pageRows;
		this.pageUnit = pageUnit;
		this.pageNo = pageNo;
		this.totalRows = totalRows;
	}

	public Page(PageVO pageVO) {
		this(Integer.parseInt(pageVO.getPage_rows()), Integer.parseInt(pageVO.getPage_unit()),
				Integer.parseInt(pageVO.getPage_no()), pageVO.getTotal_rows());
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	public void setPageUnit(int pageUnit) {
		this.pageUnit = pageUnit;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	/**
	 * 페이지 Rows 정보를 반환한다.
	 * 
	 * @return
	 */
	public int getPageRows() {
		return pageRows;
	}

	/**
	 * 페이지 Unit 정보를 반환한다. (최대 네비게이션 수)
	 * 
	 * @return
	 */
	public int getPageUnit() {
		return pageUnit;
	}

	/**
	 * 현재 페이지 번호를 반환한다.
	 * 
	 * @return
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * 전체 Rows 정보를 반환한다.
	 * 
	 * @return
	 */
	public int getTotalRows() {
		return totalRows;
	}
}
