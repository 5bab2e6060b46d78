package net.lanlalix.eiwaf.web.util.page;

import java.io.Serializable;
import java.util.List;

/***********************************************
 * <pre>
 * 전체페이지 네비게이션을 위해 사용하는 클래스
 * </pre>
 ***********************************************/

public class PageNavigator implements Serializable {
	private static final long serialVersionUID = -388145648842603661L;

	/**
	 * 페이지 로우 수
	 */
	private int pageRows;
	/**
	 * 한 페이지당 출력할 표시될 네비게이션 수
	 */
	private int pageUnit;
	/**
	 * 현재 페이지 번호
	 */
	private int pageNo;
	/**
	 * 전체 row 수
	 */
	private int totalRows;
	/**
	 * 전체 페이지 수
	 */
	private int totalPage;
	/**
	 * 이동 가능한 unit 페이지 시작값
	 */
	private int beginUnitPage;
	/**
	 * 이동 가능한 unit 페이지 종료값
	 */
	private int endUnitPage;

	/**
	 * PageNavigator를 생성한다.
	 * 
	 * @param page Page
	 * @return PageNavigator
	 * @see Page
	 */
	public static PageNavigator getInstance(Page page) {
		PageNavigator pageNav = new PageNavigator();
		pageNav.pageRows = page.getPageRows();
		pageNav.pageUnit = page.getPageUnit();
		pageNav.pageNo = page.getPageNo();
		pageNav.totalRows = page.getTotalRows();
		pageNav.calculate();
		return pageNav;
	}

	/**
	 * PageNavigator를 생성한다.
	 * 
	 * @param paramVO PageVO
	 * @param list    리스트
	 * @return PageNavigator
	 * @see PageVO
	 */
	public static PageNavigator getInstance(PageVO paramVO, final List<? extends PageVO> list) {
		PageNavigator pageNav = new PageNavigator();
		pageNav.pageRows = Integer.parseInt(paramVO.getPage_rows());
		pageNav.pageUnit = Integer.parseInt(paramVO.getPage_unit());
		pageNav.pageNo = Integer.parseInt(paramVO.getPage_no());

		if (list != null && list.size() > 0) {
			pageNav.totalRows = list.get(0).getTotal_rows();
		}
		pageNav.calculate();
		return pageNav;
	}

	private PageNavigator() {
	}

	private void calculate() {
		/***************
		 * 전체 페이지 계산
		 ***************/
		this.totalPage = pageRows == 0 ? totalRows : (((totalRows - 1) / pageRows) + 1);

		/***************
		 * 검색시 전체페이지 수 보다 검색 페이지처리
		 ***************/
		this.pageNo = pageNo > totalPage ? totalPage : pageNo;

		/***************
		 * 이동 가능한 unit 페이지 시작값/종료값 계산
		 ***************/
		this.beginUnitPage = ((pageNo - 1) / pageUnit) * pageUnit + 1;
		int tempEndUnitPage = this.beginUnitPage + (pageUnit - 1);
		this.endUnitPage = tempEndUnitPage > totalPage ? totalPage : tempEndUnitPage;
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

	/**
	 * 전체 페이지값을 반환한다.
	 * 
	 * @return
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 다음 페이지가 있는지 반환한다.
	 * 
	 * @return
	 */
	public boolean hasNextPage() {
		if (this.pageNo < totalPage) {
			return true;
		}
		return false;
	}

	/**
	 * 이전 페이지가 있는지 반환한다.
	 * 
	 * @return
	 */
	public boolean hasBackPage() {
		if (this.pageNo > 1) {
			return true;
		}
		return false;
	}

	/**
	 * 다음 페이지 값을 반환한다. 만약 없을 경우에는 전체 페이지값을 반환한다.
	 * 
	 * @return
	 */
	public int getNextPage() {
		return hasNextPage() ? pageNo + 1 : totalPage;
	}

	/**
	 * 이전 페이지 값을 반환한다. 만약 없을 경우에는 1을 반환한다.
	 * 
	 * @return
	 */
	public int getBackPage() {
		return hasBackPage() ? pageNo - 1 : 1;
	}

	/**
	 * 다음 페이지유닛 네비게이션이 있는지 반환한다.
	 * 
	 * @return
	 */
	public boolean hasNextPageUnit() {
		if (this.endUnitPage < totalPage) {
			return true;
		}
		return false;
	}

	/**
	 * 이전 페이지유닛 네비게이션이 있는지 반환한다.
	 * 
	 * @return
	 */
	public boolean hasBackPageUnit() {
		if (this.beginUnitPage > pageUnit) {
			return true;
		}
		return false;
	}

	/**
	 * 다음 페이지유닛 네비게이션 값을 반환한다. 만약 없을 경우에는 유닛인덱스에 최대 값을 반환한다.
	 * 
	 * @return
	 */
	public int getNextPageUnit() {
		return hasNextPageUnit() ? endUnitPage + 1 : totalPage;
	}

	/**
	 * 이전 페이지유닛 네비게이션 값을 반환한다. 만약 없을 경우에는 1을 반환한다.
	 * 
	 * @return
	 */
	public int getBackPageUnit() {
		return hasBackPageUnit() ? beginUnitPage - pageUnit : 1;
	}

	/**
	 * 이동 가능한 unit 페이지 시작값을 반환한다.
	 * 
	 * @return
	 */
	public int getBeginUnitPage() {
		return beginUnitPage;
	}

	/**
	 * 이동 가능한 unit 페이지 종료값을 반환한다.
	 * 
	 * @return
	 */
	public int getEndUnitPage() {
		return endUnitPage;
	}
}
