/*
 * Mirrors one carrier's aggregate rating node in Firebase, which the data source reads and
 * rewrites inside a transaction. completedBy and completedByCount track the users who answered
 * every question, while ratingQuestions holds one FirebaseQuestionWithRatings per question id.
 * During a rating, addCompletedByCount runs first when the user has just finished the whole set.
 * updateRatedQuestion then folds the user's rating into that question's average and vote map, and
 * the whole object is written back.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCarrierRating implements CarrierRatingReadable<FirebaseQuestionWithRatings> {

    private Map<String, Boolean> completedBy = new HashMap<>();
    private int completedByCount;
    private double defaultAverageRating;
    private int minVotesForDefaultRating;
    private Map<String, FirebaseQuestionWithRatings> ratingQuestions = new HashMap<>();

    public FirebaseCarrierRating() {
    }

    private boolean hasUserAlreadyVotedThisQuestion(WeplanAccount user,
                                                    FirebaseQuestionWithRatings questionWithRatings) {
        return questionWithRatings.getVotedBy().containsKey(FirebaseConstants.IdPrefixes.ACCOUNT +
                user.getId());
    }

    /**
     * Does not check whether the key is already present, so the caller must, as the transaction
     * does; a repeated call would raise the count without growing the map.
     */
    public void addCompletedByCount(WeplanAccount user) {
        completedBy.put(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId(), true);
        completedByCount++;
    }

    @Override
    public Map<String, Boolean> getCompletedBy() {
        return completedBy;
    }

    @Override
    public int getCompletedByCount() {
        return completedByCount;
    }

    @Override
    public double getDefaultAverageRating() {
        return defaultAverageRating;
    }

    @Override
    public int getMinVotesForDefaultRating() {
        return minVotesForDefaultRating;
    }

    @Override
    public Map<String, FirebaseQuestionWithRatings> getRatingQuestions() {
        return ratingQuestions;
    }

    /**
     * For a missing question the fresh aggregate starts at average 0 with 0 votes, so a rating of
     * 4 becomes (0*0+4)/1 = 4. A new voter adds one vote, and a returning voter swaps out their
     * old rating while the count stays the same.
     */
    public void updateRatedQuestion(WeplanAccount user,
                                    QuestionWithRatingsReadable firebaseQuestionRating) {
        // Recalculate this question's average with the user's rating
        long currentRating = firebaseQuestionRating.getCurrentRating();
        FirebaseQuestionWithRatings questionWithRatings = ratingQuestions.get(firebaseQuestionRating.getId());
        if (isNewQuestionAverage(questionWithRatings)) {
            questionWithRatings = new FirebaseQuestionWithRatings();
            questionWithRatings.updateAverage(currentRating);
            questionWithRatings.addVote(user, currentRating);
        } else if (!hasUserAlreadyVotedThisQuestion(user, questionWithRatings)) {
            questionWithRatings.updateAverage(currentRating);
            questionWithRatings.addVote(user, currentRating);
        } else {
            questionWithRatings.updateAverageChangingUserOldRating(user, currentRating);
            questionWithRatings.updateVote(user, currentRating);
        }

        // Needed for the new-aggregate branch; in the other two branches the same object is
        // already in the map.
        ratingQuestions.put(firebaseQuestionRating.getId(),
                questionWithRatings);

    }

    private boolean isNewQuestionAverage(FirebaseQuestionWithRatings questionWithRatings) {
        return questionWithRatings == null;
    }
}
