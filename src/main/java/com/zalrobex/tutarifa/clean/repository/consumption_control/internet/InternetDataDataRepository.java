/*
 * Serves the internet data repository straight from the InternetData model's static DAO: getAll
 * returns every stored row, and clear deletes stored rows up to the current moment, passed as
 * epoch milliseconds.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet;

import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataRepository;

import java.util.List;

import org.joda.time.DateTime;

public class InternetDataDataRepository implements InternetDataRepository {

    @Override
    public List<InternetData> getAll() {
        return InternetData.getDao().queryForAll();
    }

    @Override
    public void clear() {
        InternetData.deleteUntilDate(DateTime.now().getMillis());
    }

    @Override
    public void markAsSent(InternetData internetData) {
    }
}
