/*
 * Plain holder of filter criteria: public, mutable fields with defaults (empty strings, zero
 * minutes and zero permanence) and a constructor that copies each argument into its field without
 * any check.
 */
package com.zalrobex.tutarifa.models;

public class FilterBenchmarking {


    public String sIdsOperadores= "";
    public boolean bolAutonomos;
    public String sCobertura= "";
    public boolean bolPrepago;
    public boolean bolContratable;
    public boolean bolADSL;
    public long lNumMegas;
    public boolean bolEmpresas;
    public double minutos=0.0;
    public int permanencia=0;


    public boolean reduccion;


    public FilterBenchmarking(){

    }

    /**
     * Assigns every argument unchanged, so a null string passed here replaces the empty-string
     * default and callers reading the fields must allow for it.
     */
    public FilterBenchmarking(String sIdsOperadores, boolean bolAutonomos, String sCobertura, boolean bolPrepago,
                              boolean bolContratable, boolean bolADSL, long lNumMegas, boolean bolEmpresas,
                              double minutos, int permanencia, boolean reduccion) {


        this.sIdsOperadores = sIdsOperadores;
        this.bolAutonomos = bolAutonomos;
        this.sCobertura = sCobertura;
        this.bolPrepago = bolPrepago;
        this.bolContratable = bolContratable;
        this.bolADSL = bolADSL;
        this.lNumMegas = lNumMegas;
        this.bolEmpresas = bolEmpresas;
        this.minutos = minutos;
        this.permanencia = permanencia;
        this.reduccion = reduccion;

    }

}
