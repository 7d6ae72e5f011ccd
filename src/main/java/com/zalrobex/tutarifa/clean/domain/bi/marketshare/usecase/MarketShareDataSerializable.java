/*
 * Builds the payload for market share analysis under the JSON names values, datetime, timezone and
 * idRelationLinePlan. The payload holds the app list converted to serializable entries, the
 * capture time and zone, and the id of the current relation line plan. Each public constructor
 * funnels into the int constructor, which takes the id from a repository, from a line plan object
 * or directly.
 */
package com.zalrobex.tutarifa.clean.domain.bi.marketshare.usecase;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.repository.UserInfoRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.UserInfoRepositoryFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Provides a serializable model for apps market share analisys
 *
 */

public class MarketShareDataSerializable {

    @Expose
    @SerializedName("values")
    private List<AppMarketShareSerializable> appList;

    @Expose
    @SerializedName("datetime")
    private long datetimeUtc;

    @Expose
    @SerializedName("timezone")
    private String timeZone;

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    /**
     * Gets the current line plan from a repository that the factory creates, then chains through
     * the repository and line plan constructors.
     */
    public MarketShareDataSerializable(List<AppMarketShareReadable> appList){
        this(UserInfoRepositoryFactory.createRepository().getCurrent(), appList);
    }

    private void addApps(List<AppMarketShareReadable> appList){
        // A null list throws NullPointerException in the loop; an empty one yields an empty values
        // array.
        this.appList = new ArrayList<>();

        for (AppMarketShareReadable appMarketShareReadable : appList) {
            this.appList.add(new AppMarketShareSerializable(appMarketShareReadable));
        }
    }

    private void addDateInfo(){
        DateTime currentTimestamp = DateTime.now();
        // Epoch milliseconds do not depend on the zone, so the zone ID is stored separately, e.g.
        // Europe/Madrid.
        this.datetimeUtc = currentTimestamp.getMillis();
        this.timeZone = DateTimeZone.getDefault().toString();
    }

    public MarketShareDataSerializable(UserInfoRepository userInfoRepository, List<AppMarketShareReadable> appList){
        this(userInfoRepository.getCurrent(), appList);
    }

    public MarketShareDataSerializable(RelationLinePlanReadable relationLinePlanReadable, List<AppMarketShareReadable> appList) {
        this(relationLinePlanReadable.getId(), appList);
    }

    public MarketShareDataSerializable(int idRelationLinePlan, List<AppMarketShareReadable> appList) {
        this.idRelationLinePlan = idRelationLinePlan;
        addApps(appList);
        addDateInfo();
    }

}
