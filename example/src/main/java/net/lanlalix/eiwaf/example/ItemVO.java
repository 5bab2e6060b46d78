package net.lanlalix.eiwaf.example;

import net.lanlalix.eiwaf.web.util.page.PageVO;

/**
 * One example item row; each row carries the total row count for the page navigator.
 */
public class ItemVO extends PageVO {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
