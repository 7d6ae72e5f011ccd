/*
 * Supplies the carrier-question repository by returning a new CarrierQuestionDataRepository backed
 * by Firebase, so each call yields a fresh instance.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating;

import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.CarrierQuestionDataRepository;

public class CarrierQuestionRepositoryFactory {
    public static CarrierQuestionRepository getRepository() {
        return new CarrierQuestionDataRepository();
    }
}
