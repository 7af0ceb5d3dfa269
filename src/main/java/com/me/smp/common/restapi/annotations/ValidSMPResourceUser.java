package com.me.smp.common.restapi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Annotation class. This annotation constructs and provides information about
 * the resource REST API to the filters which implemented interfaces for the
 * given scope.
 */
@NameBinding
@Target({ ElementType.METHOD, ElementType.PACKAGE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidSMPResourceUser {

	/**
	 * Set if it requires a customer relationship as well
	 */
	boolean checkCustomerRel() default false;

	/**
	 * Type of the param given for this REST api. Path, query param etc.
	 */
	String paramType() default "path";

	/**
	 * Resource ID value of the resource. Eg: resourceID
	 */
	String paramKey() default "resourceID";
}
