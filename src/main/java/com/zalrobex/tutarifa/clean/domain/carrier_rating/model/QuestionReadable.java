/*
 * Read-only view of a rating question: id, titles, icon, current rating and maximum.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.model;

public interface QuestionReadable {

    long getCurrentRating();

    String getId();

    String getTitle();

    String getShortTitle();

    String getIcon();

    int getMaxRating();
}
