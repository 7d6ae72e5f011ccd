package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;

public class SqliteSimDataSource extends SqlBasicDataSource<SimAdapter, Sim>
        implements BasicDataSource<SimAdapter, Sim> {

    public SqliteSimDataSource() {
        super(Sim.class);
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // The status column also serves as the sent flag, so markDataAsSent() sets it to 1.
        return "status";
    }

    @Override
    public void save(SimAdapter data) {

        // The sim row points at the server's line (id_line, never null); the line's own row comes
        // with its phone number (profile, SIM change).
        Line line = new Line();
        line.setId(data.getLineId());

        Sim sim = new Sim.Builder(
                data.getId(),
                line,
                data.getCountryIso(),
                data.getSubscriberId(),
                data.getSerialNumber(),
                data.getCarrierName()
        ).build();

        // Replaces any stored sim with the same id.
        getDao().createOrUpdate(sim);
    }
}
