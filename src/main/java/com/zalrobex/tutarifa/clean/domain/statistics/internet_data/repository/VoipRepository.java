/*
 * Declares queries over stored VoIP call records, generic in the call type, plus batch saving
 * inherited from BatchSalvableRepository typed with VoipUpdatable. The unsent list fetched for tsa
 * and tsb has the same type that markVoipCallsAsSent takes.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalVoipConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;

import java.util.List;

public interface VoipRepository<VOIP_CALL extends VoipUpdatable> extends BatchSalvableRepository<VoipUpdatable> {

    List<VOIP_CALL> getUnsentVoipCallList(long tsa, long tsb);

    void markVoipCallsAsSent(List<VOIP_CALL> voipList);

    TotalVoipConsumptionReadable getTotalVoipConsumption(long tsa, long tsb);

    List<VOIP_CALL> getVoipList(long tsa, long tsb);

}
