/*
 * Read-only view of a carrier's rating data, typed by the question class it maps string keys to.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.model;

import java.util.Map;

public interface CarrierRatingReadable<QUESTION extends QuestionWithRatingsReadable> {

    int getMinVotesForDefaultRating();

    double getDefaultAverageRating();


    Map<String, QUESTION> getRatingQuestions();

    // Users who rate the carrier

    Map<String, Boolean> getCompletedBy();

    int getCompletedByCount();

}
