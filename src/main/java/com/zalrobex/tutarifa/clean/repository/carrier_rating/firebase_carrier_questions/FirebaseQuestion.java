/*
 * Carries one question read from a carrier's ratingQuestions node plus the current user's own
 * rating. The data source sets the id from the snapshot key. It overwrites currentRating with the
 * user's stored answer when one exists and otherwise keeps the value that was read.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions;

import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;

public class FirebaseQuestion implements QuestionReadable {

    private String id;
    private String title;
    private String shortTitle;
    private String icon;
    private int maxRating;
    private long currentRating;

    /**
     * Firebase's getValue mapping uses this no-argument constructor to create the object before
     * filling its fields.
     */
    public FirebaseQuestion() {
    }

    /**
     * Copies each field from another question; a null argument leaves null strings and zero
     * ratings.
     */
    public FirebaseQuestion(QuestionReadable question) {
        if (question != null) {
            id = question.getId();
            title = question.getTitle();
            shortTitle = question.getShortTitle();
            icon = question.getIcon();
            maxRating = question.getMaxRating();
            currentRating = question.getCurrentRating();
        }
    }

    @Override
    public long getCurrentRating() {
        return currentRating;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getMaxRating() {
        return maxRating;
    }

    @Override
    public String getShortTitle() {
        return shortTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setCurrentRating(long currentRating) {
        this.currentRating = currentRating;
    }

    public void setId(String id) {
        this.id = id;
    }
}
