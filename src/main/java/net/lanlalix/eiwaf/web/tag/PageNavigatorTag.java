package net.lanlalix.eiwaf.web.tag;

/**
 * Page navigator tag. Draws, from the source PageNavigator and the fragments of the nested
 * PageNavigatorHtmlTags: first, back unit, back, the pages of the current unit (the current page
 * not linked), next, next unit and last. A fragment that is not given is not drawn.
 *
 * @see net.lanlalix.eiwaf.web.tag.PageNavigatorTagSupport
 * @see net.lanlalix.eiwaf.web.tag.PageNavigatorHtmlTag
 */
public class PageNavigatorTag extends PageNavigatorTagSupport {
	private static final long serialVersionUID = 3309614398562542207L;

	@Override
	protected void renderPageNavigator(StringBuilder buff, String[] navHref) {
		link(buff, first, navHref, 1);
		link(buff, backUnit, navHref, pageNav.getBackPageUnit());
		link(buff, back, navHref, pageNav.getBackPage());
		for (int page = pageNav.getBeginUnitPage(); page <= pageNav.getEndUnitPage(); page++) {
			if (page == pageNav.getPageNo()) {
				buff.append(page).append(' ');
			} else {
				link(buff, String.valueOf(page), navHref, page);
			}
		}
		link(buff, next, navHref, pageNav.getNextPage());
		link(buff, nextUnit, navHref, pageNav.getNextPageUnit());
		link(buff, last, navHref, pageNav.getTotalPage());
	}

	private void link(StringBuilder buff, String content, String[] navHref, int gotopage) {
		if (content != null) {
			jsLink(buff, content, navHref, gotopage);
			buff.append(' ');
		}
	}
}
