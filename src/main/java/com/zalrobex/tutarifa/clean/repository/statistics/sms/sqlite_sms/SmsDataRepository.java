/*
 * Adapts an SmsDataSource to the domain SmsRepository. Type flags are turned into lists of type
 * codes, raw total rows are wrapped as SqliteTotalSmsConsumption, and SMS objects are reduced to
 * their ids before the data source marks them as sent. The repository holds no state beyond the
 * data source it is given.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.repository.SmsRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.datasources.SmsDataSource;

import java.util.ArrayList;
import java.util.List;

public class SmsDataRepository<SMS extends SmsUpdatable> implements SmsRepository<SMS> {

    private final SmsDataSource<SMS> smsDataSource;

    public SmsDataRepository(SmsDataSource<SMS> smsDataSource) {
        this.smsDataSource = smsDataSource;
    }

    @Override
    public List<SMS> getSmsList(int type, long startTime, long endTime) {
        // The integer flag is expanded into the list of type codes the data source filters on with
        // an IN clause.
        List<Integer> smsTypes = SmsRepository.Parser.getSmsTypesFromFlag(type);
        return smsDataSource.getSmsList(smsTypes, startTime, endTime);
    }

    @Override
    public TotalSmsConsumptionReadable getTotalSmsConsumption(long startTime, long endTime) {
        // The data source yields one row of five strings, which SqliteTotalSmsConsumption parses
        // by position.
        return new SqliteTotalSmsConsumption(smsDataSource.getTotalSmsConsumption(startTime, endTime));
    }

    @Override
    public TotalSmsConsumptionReadable getTotalSmsConsumptionByCarrierDestination(long startTime, long endTime, Carrier relatedCarrier) {
        return new SqliteTotalSmsConsumption(
                smsDataSource.getTotalSmsConsumptionByCarrierDestination(startTime, endTime, relatedCarrier));
    }

    @Override
    public List<SMS> getUnsentSmsList(int smsTypeFlag, long startTime, long endTime) {
        List<Integer> smsTypes = SmsRepository.Parser.getSmsTypesFromFlag(smsTypeFlag);
        // Each call returns at most 50 unsent rows, so larger backlogs come back over several
        // calls.
        long limit = 50L;
        return smsDataSource.getUnsentSms(smsTypes, startTime, endTime, limit);
    }

    @Override
    public void markSmsAsSent(List<SMS> sentSms) {
        // Only the ids reach the data source, so the objects passed in must carry the ids of
        // stored rows.
        List<Integer> smsIds = new ArrayList<>();
        for (SMS sms : sentSms) {
            smsIds.add(sms.getId());
        }
        smsDataSource.markDataAsSent(smsIds);
    }

    @Override
    public void saveData(List<SmsUpdatable> data) {
        smsDataSource.saveBatch(data);
    }
}
