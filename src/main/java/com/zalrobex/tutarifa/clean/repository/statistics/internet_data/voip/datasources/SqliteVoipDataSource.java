package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.datasources;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.repository.datasource.SqlBasicDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.SqliteVoip;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * VoIP calls stored in the VoipConsumption table, limited to one relation line-plan id (or all
 * plans when the id is -1). Newest calls come first.
 */
public class SqliteVoipDataSource extends SqlBasicDataSource<VoipUpdatable, VoipConsumption>
        implements VoipDataSource<SqliteVoip> {

    private final int relationLinePlanId;

    public SqliteVoipDataSource(int relationLinePlanId) {
        super(VoipConsumption.class);
        this.relationLinePlanId = relationLinePlanId;
    }

    @Override
    public List<SqliteVoip> getVoipList(long startMillis, long endMillis) {
        return query(startMillis, endMillis, false);
    }

    @Override
    public List<SqliteVoip> getUnsentVoipList(long startMillis, long endMillis) {
        return query(startMillis, endMillis, true);
    }

    private List<SqliteVoip> query(long startMillis, long endMillis, boolean onlyUnsent) {
        List<SqliteVoip> result = new ArrayList<>();
        try {
            Where<VoipConsumption, Integer> where = getDao().queryBuilder()
                    .orderBy(VoipConsumption.Field.DATETIME, false)
                    .where()
                    .between(VoipConsumption.Field.DATETIME, startMillis, endMillis);
            if (relationLinePlanId != -1) {
                where.and().eq(VoipConsumption.Field.ID_RELATION_LINE_PLAN, relationLinePlanId);
            }
            if (onlyUnsent) {
                where.and().eq(VoipConsumption.Field.STATUS, VoipConsumption.STATUS_NOT_SENT);
            }
            for (VoipConsumption voipConsumption : where.query()) {
                result.add(new SqliteVoip(voipConsumption));
            }
        } catch (SQLException e) {
            Timber.e(e, "Error reading VoipConsumption");
        }
        return result;
    }

    /**
     * Stores a call received from the server (or another source) as a new row; its sent status is
     * kept.
     */
    @Override
    public void save(VoipUpdatable data) {
        VoipConsumption voipConsumption = new VoipConsumption.Builder(data.getRelationLinePlanId(),
                data.getPackageName(), data.getType(), data.getDatetime().getMillis())
                .setPhoneNumber(data.getEncodedPhoneNumber())
                .setDuration(data.getDurationInSeconds())
                .setPrice(data.getPrice())
                .setSavingPrice(data.getSavingPrice())
                .setMobileBytes(data.getMobileBytes())
                .setWifiBytes(data.getWifiBytes())
                .setWhatsappText(data.getWhatsAppText())
                .setStatus(data.isSent() ? VoipConsumption.STATUS_SENT : VoipConsumption.STATUS_NOT_SENT)
                .build();
        saveRaw(voipConsumption);
    }

    @Override
    @Nullable
    public String getSentFieldName() {
        return VoipConsumption.Field.STATUS;
    }
}
