/*
 * Wraps a list of ranking results for Gson, together with the creation time in epoch milliseconds,
 * the device's default time-zone id and the current line-plan relation id, under the annotated
 * JSON names.
 */
package com.zalrobex.tutarifa.clean.domain.ranking_result.model;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RankingResultBatch {
    @Expose @SerializedName("values") private List<RankingResultUpdatable> rankingResultList;
    @Expose @SerializedName("datetime") private long timestamp;
    @Expose @SerializedName("timezone") private String timezone;
    @Expose @SerializedName("idRelationLinePlan") private int relationLinePLanId;

    public RankingResultBatch(@NonNull List<RankingResultUpdatable> rankingResultList) {
        this.rankingResultList = rankingResultList;
        this.timestamp = DateTime.now().getMillis();
        this.timezone = DateTimeZone.getDefault().toString();

        // When there is no current relation, relationLinePLanId keeps Java's default of 0.
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        if (currentRelationLinePlan != null) {
            this.relationLinePLanId = currentRelationLinePlan.getId();
        }
    }
}
