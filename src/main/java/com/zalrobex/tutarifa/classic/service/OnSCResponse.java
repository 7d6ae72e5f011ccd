package com.zalrobex.tutarifa.classic.service;

/**
 * An answer of the web service (SC) that WebServiceClient posts on the bus, typed by the method
 * that was called.
 */
public interface OnSCResponse {
}
