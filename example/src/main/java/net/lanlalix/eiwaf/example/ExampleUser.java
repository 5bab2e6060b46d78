/*
 * Session user for the example: it wraps an id, marks itself logged in when built, and gives back
 * the id and the text id|example.
 */
package net.lanlalix.eiwaf.example;

import net.lanlalix.eiwaf.web.AbstractUserEntity;

/**
 * The example's session user.
 */
public class ExampleUser extends AbstractUserEntity {
	private static final long serialVersionUID = 1L;

	private final String id;

	public ExampleUser(String id) {
		this.id = id;
		this.login = true;
	}

	public Object getAbstractUserEntityId() {
		return id;
	}

	public String toUserEntityString() {
		return id + "|example";
	}
}
