/*
 * Applies server synchronization messages to local catalogue tables, one table per message, and
 * restarts the plan comparison when plan data changed. Messages come either as a list
 * (checkSynchronizationMessages) or as pushed fragments that
 * saveAndGetSynchronizationMessageFromGCM stores one by one and updateLocalData joins once a
 * package is complete. Both paths go through checkVersionNumberAndUpdateIfNecessary, which
 * compares the stored table version, maps the JSON data with the mapper chosen by table id,
 * updates the table, then records the version. A shared "updatingPlans" flag is set true for the
 * span of each check and false after it, and threads waiting on CATALOGUE_UPDATED are woken after
 * each list.
 */
package com.zalrobex.tutarifa.classic.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Config;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;
import com.zalrobex.tutarifa.classic.models.DeviceModel;
import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.Festive;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;
import com.zalrobex.tutarifa.classic.models.RelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.RelationPromotionRule;
import com.zalrobex.tutarifa.classic.models.Rule;
import com.zalrobex.tutarifa.classic.models.SpecialNumber;
import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;
import com.zalrobex.tutarifa.classic.models.Version;
import com.zalrobex.tutarifa.classic.models.mappers.AdslListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.CarrierListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.ConfigListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.CountryListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.DeviceManufacturerListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.DeviceModelListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.DeviceSellListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.FestiveListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.LimitListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.OfferListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.PeriodListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.PlanListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.PromotionListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.RelationOfferPlanListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.RelationPlanLimitPeriodListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.RelationPromotionRuleListFromJsonArray;
import com.zalrobex.tutarifa.classic.models.mappers.RuleListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.SpecialNumberListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.models.mappers.SynchronizationMessageDataMapper;
import com.zalrobex.tutarifa.classic.models.mappers.SynchronizationMessageMapper;
import com.zalrobex.tutarifa.classic.notifications.NotificationCenter;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import timber.log.Timber;

public class SynchronizationPresenter {

    /**
     * Used to show and cancel notifications and to start and stop ComparisonService.
     */
    private Context context;
    /**
     * Shared-preference key written true at the start and false at the end of every
     * checkVersionNumberAndUpdateIfNecessary call; UpdatingPlansActivity writes the same key
     * string.
     */
    private static String KEY_UPDATING_PLANS = "updatingPlans";

    public static boolean isParsing = false;

    /**
     * Notified once the messages of a version check are applied: a returning user's relation line plan waits there for
     * its catalogue plan on a fresh install (GetRelationLinePlans).
     */
    public static final Object CATALOGUE_UPDATED = new Object();

    public SynchronizationPresenter(Context context) {
        this.context = context;
    }

    /**
     * Get local version from versions table.
     * And compare with the remote version to check if is modify or not
     */
    private boolean isLocalVersionOld(SynchronizationMessage syncMessage) {
        boolean isLocalVersionOld = false;
        // No Version row for the table in the current country gives false, so the message is
        // skipped without parsing.
        String tableNameFromIdTableWS = Version.getNameByIdTable(syncMessage.getIdTable());
        Version version = Version.getByTableNameAndCurrentCountry(tableNameFromIdTableWS);
        if (version != null) {
            long localVersionNumber = version.getVersion();
            long remoteVersionNumber = syncMessage.getTableVersion();
            Timber.i("localVersionNumber:  %s //remoteVersionNumber: %s", String.valueOf(localVersionNumber), String.valueOf(remoteVersionNumber));

            // Equal versions count as old: local 5 and remote 5 give true, local 6 and remote 5
            // give false.
            isLocalVersionOld = localVersionNumber > remoteVersionNumber ? false : true;
        } else {
            Timber.i("Table id %s doesn't exists, ignore it", syncMessage.getIdTable());
        }
        return isLocalVersionOld;
    }

    /**
     * The result decides whether the caller restarts the comparison; ids 10 and up, such as device
     * models, offers, countries, rules and promotions, never do.
     */
    private boolean isSyncMessageDataRelationatedToPlan(SynchronizationMessage syncMessage) {
        boolean isSyncMessageDataRelationatedToPlan = false;
        // Tables 1 to 9 hold the data used by plans
        switch (syncMessage.getIdTable()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                isSyncMessageDataRelationatedToPlan = true;
                break;
            default:
                //nothing, it was initialized to false
                break;
        }
        return isSyncMessageDataRelationatedToPlan;
    }

    /**
     * Returns true on a no-changes message, false on empty data or unmappable JSON, and otherwise
     * the table update's own result; only that last case, when true, stores version plus one.
     */
    private boolean parseDataAndUpdateLocalTables(SynchronizationMessage syncMessage) {
        Timber.d("parseDataAndUpdateLocalTables %s", syncMessage);
        boolean isLocalInfoUpdated = false;
        /* No changes for this country: nothing to parse, only update the version locally. */
        if (syncMessage.hasErrorNoChangesForYourCountry()) {
            // The remote version is stored unchanged, not plus one, so a later message carrying
            // the same number still counts as old and is applied.
            Version.updateVersion(syncMessage.getIdTable(), syncMessage.getTableVersion());
            Timber.d("Synchronization hasErrorNoChangesForYourCountry with idTable %s and version %s", syncMessage.getIdTable(), syncMessage.getTableVersion());
            return true;
        } else if (syncMessage.isDataEmpty()) {
            // All stored fragments of the package are dropped and the version recorded, but false
            // is returned, so the caller logs a parse error and reports no plan change.
            SynchronizationMessage.deleteAllRelatedMessages(syncMessage.getIdPackage());
            Version.updateVersion(syncMessage.getIdTable(), syncMessage.getTableVersion());
            Timber.d("Synchronization isDataEmpty with idTable %s and version %s", syncMessage.getIdTable(), syncMessage.getTableVersion());
            return false;
        } else {
            // A null result means no array could be built; the version is then left untouched, so
            // the same version is accepted again later.
            JSONArray jsonData = new SynchronizationMessageDataMapper().map(syncMessage);
            if (jsonData == null) {
                Timber.w("SynchronizationMessageDataMapper return empty jsonData Nothing to parse");
                return false;
            }

            Timber.d("parseDataAndUpdateLocalTables check id table %s", syncMessage.getIdTable());
            // Ids 16 to 18 and above 21 have no case, so isLocalInfoUpdated stays false and no
            // version is stored.
            switch (syncMessage.getIdTable()) {
                case 1:
                    CarrierListFromJsonArrayMapper carrierListFromJsonArrayMapper = new CarrierListFromJsonArrayMapper();
                    ArrayList<Carrier> carrierList = carrierListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Carrier.updateTableWith(carrierList);
                    break;
                case 2:
                    PlanListFromJsonArrayMapper planListFromJsonArrayMapper = new PlanListFromJsonArrayMapper();
                    ArrayList<Plan> planList = planListFromJsonArrayMapper.map(jsonData);
                    // Notification 701 is shown before the plan update and cancelled once the
                    // update returns, whatever its result.
                    NotificationCenter.with(context).title(R.string.general_updating_plans).body(R.string.general_completed).id(701).silenceIt().show();
                    isLocalInfoUpdated = Plan.updateTableWith(context, planList);
                    NotificationCenter.with(context).cancel(701);
                    break;
                case 3:
                    RelationPlanLimitPeriodListFromJsonArrayMapper relationPlanLimitPeriodListFromJsonArrayMapper = new RelationPlanLimitPeriodListFromJsonArrayMapper();
                    ArrayList<RelationPlanLimitPeriod> relationPlanLimitPeriodList = relationPlanLimitPeriodListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = RelationPlanLimitPeriod.utils().updateTableWith(relationPlanLimitPeriodList);
                    break;
                case 4:
                    LimitListFromJsonArrayMapper limitListFromJsonArrayMapper = new LimitListFromJsonArrayMapper();
                    ArrayList<Limit> limitList = limitListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Limit.updateTableWith(limitList);
                    break;
                case 5:
                    PeriodListFromJsonArrayMapper periodListFromJsonArrayMapper = new PeriodListFromJsonArrayMapper();
                    ArrayList<Period> festiveList = periodListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Period.updateTableWith(festiveList);
                    break;
                case 6:
                    SpecialNumberListFromJsonArrayMapper specialNumberListFromJsonArrayMapper = new SpecialNumberListFromJsonArrayMapper();
                    ArrayList<SpecialNumber> specialNumbers = specialNumberListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = SpecialNumber.updateTableWith(specialNumbers);
                    break;
                case 7:
                    FestiveListFromJsonArrayMapper festiveListFromJsonArrayMapper = new FestiveListFromJsonArrayMapper();
                    ArrayList<Festive> festiveList2 = festiveListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Festive.updateTableWith(festiveList2);
                    break;
                case 8:
                    ConfigListFromJsonArrayMapper configListFromJsonArrayMapper = new ConfigListFromJsonArrayMapper();
                    ArrayList<Config> configList = configListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Config.updateTableWith(configList);
                    break;
                case 9:
                    AdslListFromJsonArrayMapper adslListFromJsonArrayMapper = new AdslListFromJsonArrayMapper();
                    ArrayList<Adsl> adsls = adslListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Adsl.updateTableWith(adsls);
                    break;
                case 10:
                    DeviceModelListFromJsonArrayMapper deviceModelListFromJsonArrayMapper = new DeviceModelListFromJsonArrayMapper();
                    ArrayList<DeviceModel> deviceModelList = deviceModelListFromJsonArrayMapper.map(jsonData);
                    // Notification 702 brackets the device model update the same way 701 brackets
                    // the plan update.
                    NotificationCenter.with(context).title(R.string.general_updating_mobiles).body(R.string.general_completed).silenceIt().id(702).show();
                    isLocalInfoUpdated = DeviceModel.updateTableWith(deviceModelList);
                    NotificationCenter.with(context).cancel(702);
                    break;
                case 11:
                    DeviceSellListFromJsonArrayMapper deviceSellListFromJsonArrayMapper = new DeviceSellListFromJsonArrayMapper();
                    ArrayList<DeviceSell> deviceSellList = deviceSellListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = DeviceSell.updateTableWith(deviceSellList);
                    break;
                case 12:
                    DeviceManufacturerListFromJsonArrayMapper deviceManufacturerListFromJsonArrayMapper = new DeviceManufacturerListFromJsonArrayMapper();
                    ArrayList<DeviceManufacturer> deviceManufacturerList = deviceManufacturerListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = DeviceManufacturer.updateTableWith(deviceManufacturerList);
                    break;
                case 13:
                    OfferListFromJsonArrayMapper offerListFromJsonArrayMapper = new OfferListFromJsonArrayMapper();
                    ArrayList<Offer> offerList = offerListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Offer.updateTableWith(offerList);
                    break;
                case 14:
                    RelationOfferPlanListFromJsonArrayMapper relationOfferPlanListFromJsonArrayMapper = new RelationOfferPlanListFromJsonArrayMapper();
                    ArrayList<RelationOfferPlan> relationOfferPlanList = relationOfferPlanListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = RelationOfferPlan.updateTableWith(relationOfferPlanList);
                    break;
                case 15:
                    CountryListFromJsonArrayMapper countryListFromJsonArrayMapper = new CountryListFromJsonArrayMapper();
                    ArrayList<Country> countryList = countryListFromJsonArrayMapper.map(jsonData);
                    isLocalInfoUpdated = Country.updateTableWith(countryList);
                    break;
                case 19:
                    try {
                        RuleListFromJsonArrayMapper ruleListFromJsonArrayMapper = new RuleListFromJsonArrayMapper();
                        // Rules and promotions are mapped from the JSON text rather than the
                        // array; an IllegalArgumentException from mapping or updating is logged
                        // and counted as no update.
                        ArrayList<Rule> ruleList = ruleListFromJsonArrayMapper.map(jsonData.toString());
                        isLocalInfoUpdated = Rule.updateTableWith(ruleList);
                    } catch (IllegalArgumentException exc) {
                        Timber.e("Error to parse Rule from SC data received");
                        isLocalInfoUpdated = false;
                    }
                    break;
                case 20:
                    try {
                        PromotionListFromJsonArrayMapper promotionListFromJsonArrayMapper = new PromotionListFromJsonArrayMapper();
                        ArrayList<Promotion> promotionList = promotionListFromJsonArrayMapper.map(jsonData.toString());
                        isLocalInfoUpdated = Promotion.updateTableWith(promotionList);
                    } catch (IllegalArgumentException exc) {
                        Timber.e("Error to parse Promotion from SC data received");
                        isLocalInfoUpdated = false;
                    }
                    break;
                case 21:
                    try {
                        RelationPromotionRuleListFromJsonArray relationPromotionRuleListFromJsonArrayMapper = new RelationPromotionRuleListFromJsonArray();
                        // Mapped from the array like most tables, but with the same
                        // IllegalArgumentException handling as rules and promotions.
                        ArrayList<RelationPromotionRule> relationPromotionRuleList = relationPromotionRuleListFromJsonArrayMapper.map(jsonData);
                        isLocalInfoUpdated = RelationPromotionRule.updateTableWith(relationPromotionRuleList);
                    } catch (IllegalArgumentException exc) {
                        Timber.e("Error to parse Relation Promotion Rule from SC data received");
                        isLocalInfoUpdated = false;
                    }
                    break;
            }
            Timber.d("isLocalInfoUpdate %s on table %s with version %s", isLocalInfoUpdated, syncMessage.getIdTable(), syncMessage.getTableVersion());
            if (isLocalInfoUpdated) {
                /* Store the next version number of the table. */
                Version.updateVersion(syncMessage.getIdTable(), syncMessage.getTableVersion() + 1);
                Timber.d("Synchronization isLocalInfoUpdated with idTable %s and version %s", syncMessage.getIdTable(), syncMessage.getTableVersion());
            }
            Timber.d("Any row of local database is modify? %s", isLocalInfoUpdated);
            return isLocalInfoUpdated;
        }
    }

    private void resetPlanCache() {
        // Only the "PlansWithLimits" entry is dropped, so the next comparison reads plans from the
        // updated tables.
        WeplanCache.getInstance().getCache().remove("PlansWithLimits");
        Timber.d("Plan cache reset");
    }

    private void stopPreviousComparisonProcess() {
        Intent i = new Intent(context, ComparisonService.class);
        context.stopService(i);
    }

    /**
     * The cache is cleared before the service is started again so the new run cannot pick up the
     * old plan list.
     */
    private void restartComparisonWithFreshPlans() {
        resetPlanCache();
        stopPreviousComparisonProcess();
        launchComparisonProcess();
    }

    /**
     * Messages are applied in list order; the comparison restarts at most once, after all of them.
     * Example: a list for tables 2 and 10, both updated, sets the flag from table 2 and restarts
     * once. An empty list restarts nothing but still wakes waiters.
     */
    public void checkSynchronizationMessages(List<SynchronizationMessage> syncMessageList) {
        boolean thereIsAnyUpdateInPlans = false;
        int x = 0;
        while (x < syncMessageList.size()) {
            boolean isWebServiceDataRequestParsed = checkVersionNumberAndUpdateIfNecessary(syncMessageList.get(x));
            //One update in any message is enough to reset the cache once for all messages.
            if (!thereIsAnyUpdateInPlans && isWebServiceDataRequestParsed) {
                thereIsAnyUpdateInPlans = true;
            }
            x++;
        }
        if (thereIsAnyUpdateInPlans) {
            restartComparisonWithFreshPlans();
        }
        // notifyAll needs the monitor of CATALOGUE_UPDATED, otherwise it throws
        // IllegalMonitorStateException; it runs whether or not any table changed.
        synchronized (CATALOGUE_UPDATED) {
            CATALOGUE_UPDATED.notifyAll();
        }
    }

    /**
     * Method to know if it is necessary to update local information according to a SynchronizationMessage object.
     */
    public boolean checkVersionNumberAndUpdateIfNecessary(SynchronizationMessage syncMessage) {
        // Returns true only when the local version was old, the update succeeded, the message was
        // not a no-changes reply and the table is one of 1 to 9.
        Timber.i("checkVersionNumberAndUpdateIfNecessary");
        String updatingPlans = "true";

        // Parses the string "true", so the flag is stored as boolean true while the check runs.
        Utils.saveShared(KEY_UPDATING_PLANS, Boolean.parseBoolean(updatingPlans));
        long timeToParse = System.currentTimeMillis();
        boolean updatingPlansWithSyncInfo = false;
        if (isLocalVersionOld(syncMessage)) {
            Timber.i("The local version is old, proceed to update local Version for Table %s", syncMessage.getIdTable());
            if (parseDataAndUpdateLocalTables(syncMessage)) {
                Timber.i("Update local data tables success for idTable %s", syncMessage.getIdTable());
                // A no-changes reply returns true from parsing but only bumped the version, so it
                // must not trigger a comparison restart.
                if (!syncMessage.hasErrorNoChangesForYourCountry() && isSyncMessageDataRelationatedToPlan(syncMessage)) {
                    updatingPlansWithSyncInfo = true;
                }
            } else {
                Timber.w("Error to parse data \njson: %s", syncMessage.getData());
            }
            Timber.i("Time to parse data: %s ms", (System.currentTimeMillis() - timeToParse));
        } else {
            Timber.i("The local version is update, not need a upgrade");
        }

        // Reset to false whether the message was applied, skipped or failed to parse.
        updatingPlans = "false";
        Utils.saveShared(KEY_UPDATING_PLANS, Boolean.parseBoolean(updatingPlans));

        return updatingPlansWithSyncInfo;
    }

    /**
     * Starts ComparisonService with no extras; restartComparisonWithFreshPlans calls it after
     * clearing the cache and stopping the service.
     */
    public void launchComparisonProcess() {
        Intent i = new Intent(context, ComparisonService.class);
        context.startService(i);
    }

    /**
     * Returns null when save reports failure; updateLocalData dereferences its argument, so the
     * result needs a null check before being passed on.
     */
    public SynchronizationMessage saveAndGetSynchronizationMessageFromGCM(Bundle data) {
        Timber.d("onGetMessageFromGCM");
        SynchronizationMessage synchronizationMessage = null;
        SynchronizationMessageMapper synchronizationMessageMapper = new SynchronizationMessageMapper();
        synchronizationMessage = synchronizationMessageMapper.map(data);
        if (!synchronizationMessage.save()) {
            Timber.w("synchronizationMessage NOT Saved! :( ");
            synchronizationMessage = null;
        } else {
            Timber.i("synchronizationMessage Saved! :) ");
        }
        return synchronizationMessage;
    }

    /**
     * Method to, once received all data messages related to a specific package, get the entire data and update local info.
     */
    public void updateLocalData(SynchronizationMessage syncMessage) {
        Timber.d("updateLocalDataFromSyncMessageReceived");
        // Until every fragment of the package is stored, each call only logs and leaves the stored
        // fragments in place.
        if (syncMessage.isAllSyncMessagesPackagesReceived()) {
            List<SynchronizationMessage> historicByIdPackage = SynchronizationMessage.getMessagesByIdPackage(syncMessage.getIdPackage());
            // Joins the stored fragments into one message; null means they could not be assembled,
            // which is logged and skipped.
            SynchronizationMessage completeSynchronizationMessage = SynchronizationMessage.getEntireMessageData(historicByIdPackage);
            if (completeSynchronizationMessage != null) {
                // Unlike the list path, this path restarts the comparison once per completed
                // package.
                if (checkVersionNumberAndUpdateIfNecessary(completeSynchronizationMessage)) {
                    restartComparisonWithFreshPlans();
                }
            } else {
                Timber.w("completeSynchronizationMessage is NULL no parse");
            }
            // Fragments are deleted and notification 999 cancelled whether or not the joined
            // message was applied.
            SynchronizationMessage.deleteAllRelatedMessages(syncMessage.getIdPackage());
            NotificationCenter.with(context).cancel(999);

        } else {
            Timber.w("Not all messages received for %s", syncMessage.getIdPackage());
        }
    }
}
