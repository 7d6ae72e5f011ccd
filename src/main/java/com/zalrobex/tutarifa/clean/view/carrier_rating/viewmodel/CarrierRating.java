/*
 * Holds one carrier's rating data, copied once from a CarrierRatingReadable, and works out the
 * overall average to show. getAverageRating picks between the stored default average and a mean
 * computed over the per-question averages, depending on how many users completed the rating.
 * Fields are set only in the constructor, so a null source leaves the maps null and the numbers
 * zero.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel;

import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;

import java.util.Map;
import java.util.Set;

public class CarrierRating implements CarrierRatingReadable{
    private Map<String, Boolean> completedBy;
    private int completedByCount;
    private double defaultAverageRating;
    private int minVotesForDefaultRating;
    private Map<String, QuestionWithRatingsReadable> ratingQuestions;

    /**
     * With a null source both counts stay 0, so 0 >= 0 makes getAverageRating take the computed
     * path, which returns 0 because ratingQuestions is null.
     */
    public CarrierRating(CarrierRatingReadable carrierRatingReadable){
        if(carrierRatingReadable != null) {
            this.completedBy = carrierRatingReadable.getCompletedBy();
            this.completedByCount = carrierRatingReadable.getCompletedByCount();
            this.defaultAverageRating = carrierRatingReadable.getDefaultAverageRating();
            this.minVotesForDefaultRating = carrierRatingReadable.getMinVotesForDefaultRating();
            this.ratingQuestions = carrierRatingReadable.getRatingQuestions();
        }

    }
    public double getAverageRating(){
        // At or above the threshold the computed mean is used, below it the stored default; for
        // example, with a threshold of 5, a count of 3 gives the default and a count of 5 gives
        // the computed mean.
        return (this.completedByCount >= this.minVotesForDefaultRating)?getRealAverageRating():this.defaultAverageRating;
    }

    /**
     * Each question counts equally, whatever its vote count; for example, averages 4.0, 3.0 and 0
     * give 7.0 / 3, about 2.33.
     */
    private double getRealAverageRating(){
        double averageRating = 0;
        if(ratingQuestions != null) {
            double sumAverages = 0;
            Set<Map.Entry<String, QuestionWithRatingsReadable>> set = ratingQuestions.entrySet();
            for (Map.Entry<String, QuestionWithRatingsReadable> entry:set){
                sumAverages = sumAverages + entry.getValue().getAverage();
            }
            // A zero sum returns 0 without dividing, which also keeps an empty map away from 0 /
            // 0.
            if(sumAverages > 0){
                averageRating = sumAverages/ratingQuestions.size();
            }
        }
        return averageRating;
    }

    @Override
    public Map<String, Boolean> getCompletedBy() {
        return this.completedBy;
    }

    @Override
    public int getCompletedByCount() {
        return this.completedByCount;
    }

    @Override
    public double getDefaultAverageRating() {
        return this.defaultAverageRating;
    }

    @Override
    public int getMinVotesForDefaultRating() {
        return this.minVotesForDefaultRating;
    }

    @Override
    public Map<String, QuestionWithRatingsReadable> getRatingQuestions() {
        return this.ratingQuestions;
    }
}
