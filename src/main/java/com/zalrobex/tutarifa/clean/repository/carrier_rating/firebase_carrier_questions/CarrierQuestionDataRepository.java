/*
 * Adapts the domain CarrierQuestionRepository to a data source by forwarding each call unchanged
 * to a FirebaseCarrierQuestionDataSource built in the constructor. Nothing is cached or
 * transformed here, so results, nulls and blocking behaviour come straight from the data source.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.datasource.CarrierQuestionDataSource;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.datasource.FirebaseCarrierQuestionDataSource;

import java.util.List;

public class CarrierQuestionDataRepository implements CarrierQuestionRepository {

    /**
     * Set once in the constructor and used by every method, so each repository instance has its
     * own data source.
     */
    private CarrierQuestionDataSource carrierQuestionDataSource;

    public CarrierQuestionDataRepository() {
        carrierQuestionDataSource = new FirebaseCarrierQuestionDataSource();
    }

    @Override
    public boolean areCarrierRatingsEnabled() {
        return carrierQuestionDataSource.areCarrierRatingsEnabled();
    }

    @Override
    public CarrierRatingReadable getCarrierRatings(Carrier carrier) {
        return carrierQuestionDataSource.getCarrierRatings(carrier);
    }

    @Override
    public List<QuestionReadable> getQuestionListByUserAndCarrier(WeplanAccount user, Carrier carrier) {
        // Returns null rather than an empty list when either of the data source's Firebase reads
        // fails or is interrupted.
        return carrierQuestionDataSource.getQuestionsByUserAndCarrier(user, carrier);
    }

    @Override
    public boolean hasUserRated(WeplanAccount user) {
        return carrierQuestionDataSource.hasUserRated(user);
    }

    @Override
    public void rateQuestion(QuestionWithRatingsReadable question,
                             WeplanAccount user,
                             Carrier carrier,
                             boolean areAllQuestionsRated) {
        // The data source starts its Firebase writes and a transaction, then returns without
        // waiting for them to finish.
        carrierQuestionDataSource.rateQuestion(question,
                user,
                carrier,
                areAllQuestionsRated);
    }
}
