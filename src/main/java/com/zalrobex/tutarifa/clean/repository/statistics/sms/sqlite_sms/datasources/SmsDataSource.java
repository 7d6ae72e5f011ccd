/*
 * Declares the storage operations the SMS repository needs: listing by type and time, raw totals
 * rows, a capped batch of unsent rows, marking rows as sent by id, and batch saving.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms.datasources;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;

import java.util.List;

public interface SmsDataSource<SMS extends SmsUpdatable> {

    List<SMS> getSmsList(List smsTypes, long startTime, long endTime);

    /**
     * Totals come back as a string array that SqliteTotalSmsConsumption parses by index.
     */
    String[] getTotalSmsConsumption(long startTime, long endTime);

    String[] getTotalSmsConsumptionByCarrierDestination(long startTime, long endTime, Carrier relatedCarrier);

    List<SMS> getUnsentSms(List<Integer> smsTypes, long startTime, long endTime, long limit);

    void markDataAsSent(List<Integer> smsIds);

    void saveBatch(List<SmsUpdatable> data);
}
