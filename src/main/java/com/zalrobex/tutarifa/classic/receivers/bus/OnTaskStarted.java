package com.zalrobex.tutarifa.classic.receivers.bus;

/**
 * Posted on the bus when a background load (such as PlansAsyncLoader) starts.
 */
public class OnTaskStarted {
}
