package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository;

/**
 * Builds the VoIP repository of a relation line-plan id; -1 covers every plan.
 */
public class VoipRepositoryFactory {

    public static VoipRepository createRepository(int relationLinePlanId) {
        return new VoipDataRepository(relationLinePlanId);
    }
}
