package com.zalrobex.tutarifa;

/**
 * This class possess constants to be used in the whole application
 *
 */
public class AppConfig {
  public static final boolean IS_DEVELOPMENT = false;
  public static final boolean IS_PREPRODUCTION = false;
  
}
