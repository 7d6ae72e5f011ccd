package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalVoipConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.VoipRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.datasources.VoipDataSource;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * VoIP calls of one relation line-plan (all plans for -1), read from the data source that
 * VoipDataSourceFactory gives for it.
 */
public class VoipDataRepository implements VoipRepository<VoipUpdatable> {

    private final VoipDataSource<? extends VoipUpdatable> voipDataSource;

    public VoipDataRepository(int relationLinePlanId) {
        this(new VoipDataSourceFactory().createDataSource(relationLinePlanId));
    }

    public VoipDataRepository(VoipDataSource<? extends VoipUpdatable> voipDataSource) {
        this.voipDataSource = voipDataSource;
    }

    @Override
    public List<VoipUpdatable> getUnsentVoipCallList(long tsa, long tsb) {
        return new ArrayList<VoipUpdatable>(voipDataSource.getUnsentVoipList(tsa, tsb));
    }

    @Override
    public void markVoipCallsAsSent(List<VoipUpdatable> voipList) {
        // Rows are marked as sent by id.
        List<Integer> voipIds = new ArrayList<>();
        for (VoipUpdatable voip : voipList) {
            voipIds.add(voip.getId());
        }
        voipDataSource.markDataAsSent(voipIds);
    }

    @Override
    public TotalVoipConsumptionReadable getTotalVoipConsumption(long tsa, long tsb) {
        return new TotalVoipConsumption(tsa, tsb, voipDataSource.getVoipList(tsa, tsb));
    }

    @Override
    public List<VoipUpdatable> getVoipList(long tsa, long tsb) {
        return new ArrayList<VoipUpdatable>(voipDataSource.getVoipList(tsa, tsb));
    }

    @Override
    public void saveData(List<VoipUpdatable> adapters) {
        voipDataSource.saveBatch(adapters);
    }

    private static class TotalVoipConsumption implements TotalVoipConsumptionReadable {

        private final long startMillis;
        private final long endMillis;
        private final int callsCount;
        private long durationInSeconds = 0L;
        private double mobileBytes = 0d;
        private double wifiBytes = 0d;
        private double savingInCents = 0d;

        private TotalVoipConsumption(long startMillis, long endMillis, List<? extends VoipUpdatable> voipList) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.callsCount = voipList.size();
            for (VoipUpdatable voip : voipList) {
                durationInSeconds += voip.getDurationInSeconds();
                mobileBytes += voip.getMobileBytes();
                wifiBytes += voip.getWifiBytes();
                savingInCents += voip.getSavingPrice();
            }
        }

        @Override
        public DateTime getStartTime() {
            return new DateTime(startMillis);
        }

        @Override
        public DateTime getEndTime() {
            return new DateTime(endMillis);
        }

        @Override
        public int getCallsCount() {
            return callsCount;
        }

        @Override
        public long getDurationInSeconds() {
            return durationInSeconds;
        }

        @Override
        public double getMobileBytes() {
            return mobileBytes;
        }

        @Override
        public double getWifiBytes() {
            return wifiBytes;
        }

        @Override
        public double getSavingInCents() {
            return savingInCents;
        }
    }
}
