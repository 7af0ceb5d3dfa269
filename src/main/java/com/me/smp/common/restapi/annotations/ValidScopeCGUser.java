package com.me.smp.common.restapi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Annotation class. This annotation constructs and provides information about
 * the CG scope REST API to the filters which implemented interfaces for the
 * given scope.
 */
@NameBinding
@Target({ ElementType.METHOD, ElementType.PACKAGE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidScopeCGUser {

	// Set if it requires a customer relationship as well.
	boolean checkCustomerRel() default false;
	/**
	 * Module which REST api falls into.
	 */
	String moduleName();

	/**
	 * Type of the param given for this REST api. Path, query param etc.
	 */
	String paramType() default "path";

	/**
	 * Key value of the custom group. Eg: customGroupID
	 */
	String paramKey() default "customGroupID";

	// Category of the custom group; "-1" is the default when none is given.
	String cgCategory() default "-1";
}
