package com.zalrobex.tutarifa.models.mappers;

/**
 * This interface only to make classes will realise the MAP to convert between one kind of object to another.
 *
 * OUT : kind of object you expect to receive.
 * IN : kind of object you type to make the mapping
 */
public interface Mapper<OUT, IN> {
    /**
     * This method make the mapping of the object.
     * @param in: it is the object to map
     * @return the object you wants in the type OUT
     */
    public OUT map(IN in);
}
