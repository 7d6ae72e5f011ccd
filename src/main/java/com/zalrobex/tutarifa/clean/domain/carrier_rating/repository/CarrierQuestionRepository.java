/*
 * Data access for the carrier rating use cases, which call it from background threads and deliver
 * the results on the main thread.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.repository;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;

import java.util.List;

public interface CarrierQuestionRepository {

    List<QuestionReadable> getQuestionListByUserAndCarrier(WeplanAccount user, Carrier carrier);

    /**
     * Returns the raw CarrierRatingReadable type, so callers get no question type parameter.
     */
    CarrierRatingReadable getCarrierRatings(Carrier carrier);

    void rateQuestion(QuestionWithRatingsReadable question, WeplanAccount user, Carrier carrier, boolean rateCompleted);

    boolean hasUserRated(WeplanAccount user);

    boolean areCarrierRatingsEnabled();

}
