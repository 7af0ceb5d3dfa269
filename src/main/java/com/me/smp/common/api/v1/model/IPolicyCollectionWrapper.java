/*
 * Declares no methods, so implementing it adds no behaviour to a class.
 */
package com.me.smp.common.api.v1.model;

public interface IPolicyCollectionWrapper {
}
