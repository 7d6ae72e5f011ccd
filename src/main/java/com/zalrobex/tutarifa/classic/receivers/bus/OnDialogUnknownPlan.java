/*
 * Event type with no fields, and its one void method has an empty body.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

public class OnDialogUnknownPlan {

    public void OnDialogUnknownPlan() {

    }
}
