/*
 * Downloads the relation line plans of one device identity page by page and persists each into the
 * local model tables. getData returns the API call for a page, always using the identity id given
 * at construction. The nested repository's saveData walks each response in order: it saves the
 * line, then either a custom plan with its limits and limit-period links or a looked-up catalogue
 * plan, and finally the relation row with its discounts. A catalogue plan missing locally causes
 * one bounded wait on a shared monitor before it is looked up again.
 */
package com.zalrobex.tutarifa.clean.domain.get_data;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.CustomRelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.service.SynchronizationPresenter;
import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.PaginatedResponse;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.RelationLinePlanResponse;
import com.zalrobex.tutarifa.clean.domain.user.model.LimitReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;

import java.util.List;

import org.joda.time.DateTime;

class GetRelationLinePlans extends GetData<RelationLinePlanResponse, PaginatedResponse<RelationLinePlanResponse>> {

    /**
     * Device identity id; both getData overloads send this rather than their id argument.
     */
    private final int idRwd;
    private final WrapperApiCalls api;

    /**
     * The only constructor open to callers; it always uses the API factory and the nested
     * repository.
     */
    GetRelationLinePlans(int relationWeplanDeviceIdentityId) {
        this(relationWeplanDeviceIdentityId,
                ApiCallerFactory.create(),
                new RelationLinePlanResponseRepository());
    }

    private GetRelationLinePlans(int relationWeplanDeviceIdentityId, WrapperApiCalls api, BatchSalvableRepository<RelationLinePlanResponse> repository) {
        super(repository);
        idRwd = relationWeplanDeviceIdentityId;
        this.api = api;
    }

    @Override
    public WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getData(int id, int page) {
        return this.api.getRelationLinePlans(idRwd, page);
    }

    @Override
    public WrapperApi<PaginatedResponse<RelationLinePlanResponse>> getData(int id, DateTime from, DateTime to, int page, int pageSize) {
        return this.api.getRelationLinePlans(idRwd, from.getMillis(), to.getMillis(), page, pageSize);
    }

    private static class RelationLinePlanResponseRepository implements BatchSalvableRepository<RelationLinePlanResponse> {

        /**
         * Copies every shared limit field onto the given builder and returns that same builder,
         * which is why saveCustomLimit can cast the result back to CustomLimit.Builder. Barring
         * and combined are switched on only when true; those builder calls take no argument, so a
         * false value leaves the builder's default.
         */
        private BaseLimit.Builder getLimitBuilder(BaseLimit.Builder builder, LimitReadable limitReadable) {
            builder
                    .setMinutes(limitReadable.getMinutes())
                    .setMbLimit(limitReadable.getMb())
                    .setPeriodicity(limitReadable.getPeriodicity())
                    .setPriceCallSetup(limitReadable.getPriceCallSetup())
                    .setPriceMinute(limitReadable.getPriceMinute())
                    .setPriceSms(limitReadable.getPriceSms())
                    .setPriceMb(limitReadable.getPriceMb())
                    .setBlockStart(limitReadable.getBlockStart())
                    .setBlockNext(limitReadable.getBlockNext())
                    .setPriceCombination(limitReadable.getPriceCombination())
                    .setDestinations(limitReadable.getDestinations());
            if (limitReadable.isBarring()) {
                builder.isBarring();
            }
            if (limitReadable.isCombined()) {
                builder.isCombined();
            }
            return builder;
        }

        private CustomLimit saveCustomLimit(LimitReadable limitReadable) {
            // The limit type is fixed at construction; all other fields come from getLimitBuilder.
            CustomLimit.Builder builder = new CustomLimit.Builder(limitReadable.getType());
            CustomLimit customLimit = ((CustomLimit.Builder) getLimitBuilder(builder, limitReadable)).build();
            customLimit.save();
            return customLimit;
        }

        private CustomPlan saveCustomPlan(RelationLinePlanResponse.PlanResponse planResponse) {
            // Copies the plan fields from the response, storing the expired flag as 1 or 0.
            CustomPlan.Builder builder = (CustomPlan.Builder) new CustomPlan.Builder()
                    .setId(planResponse.getId())
                    .setCarrier(Carrier.getById(planResponse.getCarrierId()))
                    .setName(planResponse.getName())
                    .setType(planResponse.getType())
                    .setQuota(planResponse.getQuota())
                    .setUrlLead(planResponse.getUrlLead())
                    .setMinimumConsumption(planResponse.getMinimumConsumption())
                    .setPermanence(planResponse.getPermanenceInMonth())
                    .setExpired(planResponse.hasExpired() ? 1 : 0)
                    .setContractibleType(planResponse.getContractibleType())
                    .setMoreInfo(planResponse.getMoreInfo())
                    .setQuotaAdsl(planResponse.getQuotaAdsl());

            // An ADSL row is linked only when the response carries an ADSL object with a positive
            // id; otherwise the plan is saved without one.
            if (planResponse.getAdsl() != null && planResponse.getAdsl().getId() > 0) {
                builder.setAdsl(Adsl.getById(planResponse.getAdslId()));
            }

            CustomPlan customPlan = builder.build();
            // The plan is saved before its limit-period links are built, since each link takes the
            // plan as an argument.
            customPlan.save();

            // One Period is fetched before the loop and shared by every link of this plan.
            Period noneTimeLimitPeriod = Period.getById(-1);

            // The list is iterated without a null check, so the response must supply one, possibly
            // empty; each limit is saved and then linked.
            for (RelationLinePlanResponse.CustomLimitPeriodResponse customPlanResponse : planResponse.getCustomLimitPeriodList()) {
                CustomLimit customLimit = saveCustomLimit(customPlanResponse.getLimit());
                saveCustomRelationLimitPeriod(customPlanResponse.getCutomRelationPlanLimitPeriodId(), customPlan, customLimit, noneTimeLimitPeriod);
            }

            return customPlan;
        }

        private void saveCustomRelationLimitPeriod(int id, CustomPlan customPlan, CustomLimit customLimit, Period period) {
            CustomRelationPlanLimitPeriod.Builder builder =
                    new CustomRelationPlanLimitPeriod.Builder(id, customPlan, customLimit, period);

            CustomRelationPlanLimitPeriod relationPlanLimitPeriod = builder.build();

            relationPlanLimitPeriod.save();
        }

        private void saveDiscounts(RelationLinePlan relationLinePlan, List<RelationLinePlanResponse.DiscountResponse> discounts) {
            // A null list saves nothing; each discount is tied to the relation already built by
            // the caller.
            if (discounts != null) {
                for (RelationLinePlanResponse.DiscountResponse discountReadable : discounts) {
                    Discount.Builder discountBuilder = new Discount.Builder(relationLinePlan,
                            discountReadable.getPercentage(),
                            discountReadable.getQuantity(),
                            discountReadable.getType());
                    Discount discount = discountBuilder.build();
                    discount.save();
                }
            }
        }

        @Nullable
        private Line saveLine(LineReadable lineReadable, int weplanAccountId) {
            // Returns null when the response has no line; the relation is then saved with a null
            // line.
            Line line = null;
            if (lineReadable != null) {
                WeplanAccount weplanAccount = WeplanAccount.getById(weplanAccountId);
                Line.Builder lineBuilder = new Line.Builder(lineReadable.getId(),
                        weplanAccount,
                        lineReadable.getPhoneNumber(),
                        lineReadable.getCountryCode());

                line = lineBuilder.build();
                line.save();
            }

            return line;
        }

        private RelationLinePlan saveRelationLinePlan(RelationLinePlan.Builder relationLinePlanBuilder, RelationLinePlanResponse relationLinePlanResponse, Line line) {

            // The builder arrives already holding the plan or custom plan. Creation, permanence
            // and end dates are converted with getMillis, so the response must provide all three.
            relationLinePlanBuilder
                    .setId(relationLinePlanResponse.getId())
                    .setLine(line)
                    .setRelationWeplanDeviceIdentity(RelationWeplanDeviceIdentity.getById(relationLinePlanResponse.getRelationWeplanDeviceIdentityId()))
                    .setBillingDay(relationLinePlanResponse.getBillingDay())
                    .setCreationDatetime(relationLinePlanResponse.getCreationDatetime().getMillis())
                    .setQuota(relationLinePlanResponse.getQuota())
                    .setPermanence(relationLinePlanResponse.getPermanence().getMillis())
                    .setBillingDay(relationLinePlanResponse.getBillingDay())
                    .setEndDatetime(relationLinePlanResponse.getEndDatetime().getMillis())
                    .setIsUpgraded(relationLinePlanResponse.isUpgraded() ? 1 : 0);

            RelationLinePlan relationLinePlan = relationLinePlanBuilder.build();
            relationLinePlan.saveHistoric();

            // Discounts are saved after the relation because each one is built with it.
            saveDiscounts(relationLinePlan, relationLinePlanResponse.getDiscounts());
            return relationLinePlan;
        }

        /**
         * On a fresh install the catalogue that the account set-up asks for once the identity is stored may still be on
         * its way: its version check is waited for once (at most 20 s).
         */
        private Plan getCataloguePlan(int id) {
            // Java requires holding this monitor to call wait on it; otherwise wait throws
            // IllegalMonitorStateException.
            synchronized (SynchronizationPresenter.CATALOGUE_UPDATED) {
                Plan plan = (Plan) Plan.doUtils().getById(id);
                if (plan == null) {
                    try {
                        // wait returns on a notify or after 20000 ms, whichever comes first; the
                        // plan is then looked up once more and may still be null.
                        SynchronizationPresenter.CATALOGUE_UPDATED.wait(20000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the calling thread still sees the
                        // interruption; the second lookup runs anyway.
                        Thread.currentThread().interrupt();
                    }
                    plan = (Plan) Plan.doUtils().getById(id);
                }
                return plan;
            }
        }

        @Override
        public void saveData(List<RelationLinePlanResponse> object) {
            // For each response the line is saved first. A custom plan takes precedence over a
            // catalogue plan, and when the response has neither, only the line is stored.
            for (RelationLinePlanResponse relationLinePlanResponse : object) {

                Line line = saveLine(relationLinePlanResponse.getLine(), relationLinePlanResponse.getWeplanAccountId());
                if (relationLinePlanResponse.getCustomPlan() != null) {
                    CustomPlan customPlan = saveCustomPlan((RelationLinePlanResponse.PlanResponse) relationLinePlanResponse.getCustomPlan());
                    RelationLinePlan.Builder builder = new RelationLinePlan.Builder(customPlan);
                    saveRelationLinePlan(builder, relationLinePlanResponse, line);

                } else if (relationLinePlanResponse.getPlan() != null) {
                    // A null result from getCataloguePlan is passed to the builder unchanged.
                    Plan plan = getCataloguePlan(relationLinePlanResponse.getPlan().getId());
                    RelationLinePlan.Builder builder = new RelationLinePlan.Builder(plan);
                    saveRelationLinePlan(builder, relationLinePlanResponse, line);
                }
            }
        }
    }
}
