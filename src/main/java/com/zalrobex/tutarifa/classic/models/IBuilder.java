/*
 * Generic contract: build returns an instance of the type parameter T.
 */
package com.zalrobex.tutarifa.classic.models;

public interface IBuilder <T> {

	T build();

}
