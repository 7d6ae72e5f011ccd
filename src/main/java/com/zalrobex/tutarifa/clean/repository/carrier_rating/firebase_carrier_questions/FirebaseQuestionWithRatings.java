/*
 * Aggregate for one question of a carrier: a running average, a vote count and a map of each
 * user's rating, plus display fields. It is both read from and written to Firebase, with the
 * caller's pending rating held in currentRating but excluded from storage. updateAverage with
 * addVote records a new voter, and updateAverageChangingUserOldRating with updateVote replaces an
 * existing voter's rating. In both pairs the average must be updated first, because it reads votes
 * and votedBy before they change.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;
import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class FirebaseQuestionWithRatings implements QuestionWithRatingsReadable {

    private double average;
    private double defaultRating;
    private String icon;
    private String id;
    private int maxRating;
    private String title;
    private String shortTitle;

    @Exclude
    private long currentRating;
    private long votes;
    /**
     * Keys are account_ plus the user id, and values are the rating each user gave.
     */
    private Map<String, Long> votedBy;

    /**
     * Starts with an empty votedBy map so that addVote works on an aggregate created for a
     * question that has no votes yet.
     */
    public FirebaseQuestionWithRatings() {
        votedBy = new HashMap<>();
    }

    /**
     * Takes the map reference from the source rather than creating a new map; a null source leaves
     * votedBy null.
     */
    public FirebaseQuestionWithRatings(QuestionWithRatingsReadable question) {
        if (question != null) {
            id = question.getId();
            average = question.getAverage();
            defaultRating = question.getDefaultRating();
            icon = question.getIcon();
            maxRating = question.getMaxRating();
            title = question.getTitle();
            shortTitle = question.getShortTitle();
            currentRating = question.getCurrentRating();
            votes = question.getVotes();
            votedBy = question.getVotedBy();
        }
    }

    /**
     * Example: an average of 4.0 over 3 votes plus a rating of 2 gives (12+2)/4 = 3.5.
     */
    private double calculateNewAverage(double oldAverage, long totalVotes, long newRating) {
        final double average = (oldAverage * (double) totalVotes) + (double) newRating;
        final double totalVotesWithNewRating = totalVotes + 1;
        return average / totalVotesWithNewRating;
    }

    /**
     * Undoes one rating: an average of 3.5 over 4 votes without a rating of 2 gives (14-2)/3 =
     * 4.0. A remaining sum that is not positive yields 0.
     */
    private double calculateOldAverage(double oldAverage, long totalVotes, long oldRating) {
        final double average = (oldAverage * (double) totalVotes) - (double) oldRating;
        return (average > 0) ? (average / (double) (totalVotes - 1)) : 0;
    }

    public void addVote(WeplanAccount user, long rating) {
        votedBy.put(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId(), rating);
        votes++;
    }

    @Override
    public double getAverage() {
        return average;
    }

    @Exclude
    @Override
    public long getCurrentRating() {
        return currentRating;
    }

    @Override
    public double getDefaultRating() {
        return defaultRating;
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

    /**
     * Unboxes the stored Long; updateRatedQuestion calls this only after confirming the user's key
     * is present.
     */
    public long getRatingByUser(WeplanAccount user) {
        return votedBy.get(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId());
    }

    @Override
    public String getShortTitle() {
        return shortTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Map<String, Long> getVotedBy() {
        return votedBy;
    }

    @Override
    public long getVotes() {
        return votes;
    }

    public void updateAverage(long rating) {
        this.average = calculateNewAverage(
                average,
                votes,
                rating);
    }

    /**
     * Example: with an average of 3.5 over 4 votes and this user's old rating of 2 changed to 5,
     * the average first drops to 4.0 over 3, then becomes (12+5)/4 = 4.25, and votes stays at 4.
     */
    public void updateAverageChangingUserOldRating(WeplanAccount user, long newRating) {
        long userPreviousRating = getRatingByUser(user);
        double oldAverage = this.average;
        long oldVotes = votes;
        final double previousAverage = calculateOldAverage(
                oldAverage,
                oldVotes,
                userPreviousRating);
        this.average = calculateNewAverage(
                previousAverage,
                oldVotes - 1,
                newRating);
    }

    /**
     * Replaces the stored rating without touching the vote count, because the user was already
     * counted.
     */
    public void updateVote(WeplanAccount user, long rating) {
        votedBy.put(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId(), rating);
    }

}
