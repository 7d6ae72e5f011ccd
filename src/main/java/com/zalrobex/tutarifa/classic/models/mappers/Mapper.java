package com.zalrobex.tutarifa.classic.models.mappers;

/**
 * One-way conversion with the output type first and the input second, e.g. Mapper<Festive,
 * JSONObject> turns a JSONObject into a Festive.
 */
public interface Mapper<OUT, IN>{

    /**
     * Converts an input object to another
     * @param in The object to convert into another
     * @return New object type
     */
    public OUT map(IN in);
}
