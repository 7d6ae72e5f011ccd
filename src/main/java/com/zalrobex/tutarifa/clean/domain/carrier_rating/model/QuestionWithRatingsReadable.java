/*
 * Adds vote statistics to a question: default rating, average, vote count and per-key votes.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.model;

import java.util.Map;

public interface QuestionWithRatingsReadable extends QuestionReadable {

    double getDefaultRating();

    double getAverage();

    long getVotes();

    Map<String, Long> getVotedBy();

    @Override
    int getMaxRating();

}
