/*
 * A Spring view that writes nothing for any model or request.
 */
package net.lanlalix.eiwaf.web.view;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

public final class NullView extends AbstractView {

	/**
	 * Overriding render skips AbstractView's model merging and response preparation altogether.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void render(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
	}
}
