/*
 * Runtime annotation on types or methods carrying request display settings; RequestDataProperty
 * reads its layout, title and type.
 */
package net.lanlalix.eiwaf.service.resource;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestProperty {
	// Sentinel default meaning unset, because annotation members cannot default to null.
	public static final String NULL = "${null}";
	
	public String	layout()	default NULL;
	public String	title()		default NULL;
	public String	type()		default NULL;
	
	public String[] property()	default {};
	public String[] value()		default {};
}
