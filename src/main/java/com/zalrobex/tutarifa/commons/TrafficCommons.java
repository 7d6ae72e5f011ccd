/*
 * Process-wide mutable state: current connection type, initially DESCONOCIDA, and a double-stats
 * flag, initially false.
 */
package com.zalrobex.tutarifa.commons;

public class TrafficCommons {
    public static enum TipoConexion{
        DESCONOCIDA,
        CONEX_MOVIL,
        CONEX_WIFI,
        CONEX_ROAMING
    }
    public static TipoConexion iTipoConexionActual = TipoConexion.DESCONOCIDA;
    public static boolean bolBugDoubleStats = false;
}
