/*
 * Has no fields or behaviour, so an instance conveys nothing beyond its type, and code that
 * receives one can only react to that type.
 */
package com.zalrobex.tutarifa.receivers.bus;

public class OnSMSVerificationPassed {

    //====================================================================================
    //====================================================================================
    // CONSTRUCTORS
    //====================================================================================
    //====================================================================================
    public OnSMSVerificationPassed() {
        //empty constructor
    }
}
