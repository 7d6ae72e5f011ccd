/*
 * Declares no fields or methods beyond its public no-argument constructor.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

public class EmptyDataResponse {
    public EmptyDataResponse() {
    }
}
