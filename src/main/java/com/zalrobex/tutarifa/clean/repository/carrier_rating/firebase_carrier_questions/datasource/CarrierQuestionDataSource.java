/*
 * Contract a repository uses to read a carrier's aggregate ratings and questions, check whether a
 * user has rated, and submit one question rating. The element type of the question list is the
 * QUESTION parameter.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.datasource;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;

import java.util.List;

public interface CarrierQuestionDataSource<QUESTION extends QuestionReadable> {
    boolean areCarrierRatingsEnabled();

    CarrierRatingReadable getCarrierRatings(Carrier carrier);

    List<QUESTION> getQuestionsByUserAndCarrier(WeplanAccount user, Carrier carrier);

    boolean hasUserRated(WeplanAccount user);

    /**
     * areAllQuestionsRated tells the implementation that this rating completes the user's set of
     * questions.
     */
    void rateQuestion(QuestionWithRatingsReadable question,
                      WeplanAccount user,
                      Carrier carrier,
                      boolean areAllQuestionsRated);
}
