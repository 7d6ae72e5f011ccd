package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.datasources;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;

import java.util.List;

/**
 * Storage of VoIP calls. Time bounds are epoch milliseconds, both inclusive.
 */
public interface VoipDataSource<VOIP extends VoipUpdatable> {

    List<VOIP> getVoipList(long startMillis, long endMillis);

    List<VOIP> getUnsentVoipList(long startMillis, long endMillis);

    void markDataAsSent(List<Integer> voipIds);

    void saveBatch(List<VoipUpdatable> data);
}
