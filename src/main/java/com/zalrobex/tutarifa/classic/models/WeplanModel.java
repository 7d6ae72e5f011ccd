/*
 * Empty model class with no fields or methods.
 */
package com.zalrobex.tutarifa.classic.models;

public class WeplanModel {
}
