/*
 * Represents one rating question for the view and can be built from either of two domain shapes.
 * One constructor takes a question that carries aggregated ratings (average, default, votes,
 * voters). The other takes a question the user answers, together with that user's current rating.
 * Fields that the chosen source lacks keep their Java defaults. getAverageRating applies the same
 * vote threshold as CarrierRating, and getIcon turns the stored icon name into a full image
 * address.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel;

import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RatingQuestion implements QuestionWithRatingsReadable {
    private double average;
    private double defaultRating;
    private String icon;
    private String id;
    private int maxRating;
    private String shortTitle;
    private String title;
    private Map<String,Long> votedBy;
    private long votes;

    private long currentRating;

    /**
     * Copies the aggregate fields; currentRating stays 0 until setCurrentRating is called.
     */
    public RatingQuestion(QuestionWithRatingsReadable questionreadable){
        if(questionreadable != null) {
            this.id = questionreadable.getId();
            this.title = questionreadable.getTitle();
            this.shortTitle = questionreadable.getShortTitle();
            this.icon = questionreadable.getIcon();
            this.maxRating = questionreadable.getMaxRating();
            this.average = questionreadable.getAverage();
            this.defaultRating = questionreadable.getDefaultRating();
            this.votes = questionreadable.getVotes();
            this.votedBy = questionreadable.getVotedBy();
        }
    }

    /**
     * Copies the question text and the user's rating; average, defaultRating and votes stay 0 and
     * votedBy stays null.
     */
    public RatingQuestion(QuestionReadable questionreadable){
        if(questionreadable != null) {
            this.id = questionreadable.getId();
            this.title = questionreadable.getTitle();
            this.shortTitle = questionreadable.getShortTitle();
            this.icon = questionreadable.getIcon();
            this.maxRating = questionreadable.getMaxRating();
            this.currentRating = questionreadable.getCurrentRating();
        }
    }

    @Override
    public double getAverage() {
        return this.average;
    }

    /**
     * Uses the same threshold test as CarrierRating.getAverageRating, so a question and its
     * carrier both switch to real averages at once; carrierRating must be non-null.
     */
    public double getAverageRating(CarrierRating carrierRating){
        return (carrierRating.getCompletedByCount() >= carrierRating.getMinVotesForDefaultRating())?this.average:this.defaultRating;
    }

    @Override
    public long getCurrentRating() {
        return this.currentRating;
    }

    /**
     * Mutable so the view can record the value a user picks before it is sent on.
     */
    public void setCurrentRating(long currentRating) {
        this.currentRating = currentRating;
    }

    @Override
    public double getDefaultRating() {
        return this.defaultRating;
    }

    @Override
    public String getIcon() {
        // A null or empty icon name gives an empty string rather than a bare base address;
        // otherwise the name is appended as-is to a fixed image path.
        return (!StringUtils.isEmpty(this.icon)?"https://app.example/app_images/" + this.icon:"");
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getMaxRating() {
        return this.maxRating;
    }

    @Override
    public String getShortTitle() {
        return this.shortTitle;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Map<String, Long> getVotedBy() {
        return this.votedBy;
    }

    @Override
    public long getVotes() {
        return this.votes;
    }


    public void setId(String id) {
        this.id = id;
    }
}
