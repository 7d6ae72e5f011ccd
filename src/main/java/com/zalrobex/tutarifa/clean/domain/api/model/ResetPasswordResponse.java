/*
 * Empty reply type: Gson maps any JSON object onto it and keeps no data from the reply.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

public class ResetPasswordResponse {

}
