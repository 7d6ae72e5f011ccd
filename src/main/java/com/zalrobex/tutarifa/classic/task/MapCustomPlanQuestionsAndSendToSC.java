/*
 * Turns the answers of a custom-plan assistant into a custom plan, its usage limits, a user
 * configuration, a line-plan relation and a discount, then sends them as JSON through
 * SendDataToSC. doInBackground walks the question lists given to the constructor and handles each
 * one by its type. The main list fills the plan builder along with the quota and the remaining
 * credit. The calls, SMS and internet lists add limits, and the final-step list provides the rest
 * of the user configuration. The merged configuration goes to the callback before the plan is
 * built and sent, and all of this runs on a worker thread.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.BaseCustomPlanQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanCallsQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanFinalStepQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanInternetQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanMainQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanSmsQuestionList;
import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.service.SendDataToSC;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class MapCustomPlanQuestionsAndSendToSC extends AsyncTask {

    /**
     * Processed in the order given, and lists of any other type are skipped.
     */
    private final BaseCustomPlanQuestionList[] customPlanQuestions;
    private final MapCustomPlanQuestionsActions mapCustomPlanQuestionsActions;
    private Context context;

    public MapCustomPlanQuestionsAndSendToSC(@NonNull Context context, @NonNull MapCustomPlanQuestionsActions mapCustomPlanQuestionsActions, BaseCustomPlanQuestionList... customPlanQuestions) {
        this.context = context;
        this.mapCustomPlanQuestionsActions = mapCustomPlanQuestionsActions;
        this.customPlanQuestions = customPlanQuestions;
    }

    private void sendToSC(CustomPlan customPlan, ArrayList<CustomLimit> customLimits, RelationLinePlan relationLinePlan, Discount discount) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        String strRelationLinePlan = gson.toJson(relationLinePlan, RelationLinePlan.class);
        String strDiscount  = discount != null ? gson.toJson(discount, Discount.class) : null;
        String strCustomPlan = gson.toJson(customPlan, CustomPlan.class);
        String strCustomLimits = new GsonBuilder().create().toJson(customLimits, ArrayList.class);

        SendDataToSC.SendCustomPlan(context, strCustomPlan, strCustomLimits, strRelationLinePlan, strDiscount);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] params) {
        CustomPlan.Builder planBuilder = new CustomPlan.Builder();
        ArrayList<CustomLimit> customLimits = new ArrayList<>();
        // Holds the quota and the remaining credit from the main list until a final-step list
        // replaces the object.
        PlanUserConfig planUserConfig = new PlanUserConfig();

        for (BaseCustomPlanQuestionList customQuestion : customPlanQuestions) {
            if (customQuestion instanceof CustomPlanMainQuestionList) {
                CustomPlanMainQuestionList planMainQuestion = (CustomPlanMainQuestionList) customQuestion;
                planBuilder
                        .setCarrier(planMainQuestion.getCarrierSelected())
                        .setName(planMainQuestion.getPlanNameSelected())
                        .setContractibleType(0)
                        .setType(planMainQuestion.getContractOrPrepaid());

                Price mininumConsumption = planMainQuestion.getMinimumConsumption();
                if (mininumConsumption != null) {
                    // Each optional price is set only when it was answered, and a null price
                    // leaves the builder's default.
                    planBuilder.setMinimumConsumption(mininumConsumption.getPrice());
                }

                Price quota = planMainQuestion.getQuotaSelected();
                if (quota != null) {
                    // The quota goes both to the plan and to the user configuration, because the
                    // relation below reads it from the configuration.
                    planBuilder.setQuota(quota.getPrice());
                    planUserConfig
                            .setQuota(quota.getPrice());
                }

                if (planMainQuestion.isAdslPack()) {
                    planBuilder.setAdsl(Adsl.getDefaultAdsl());
                }

                Price creditLeft = planMainQuestion.getCreditLeft();
                if (creditLeft != null) {
                    // The remaining credit is divided by 100, so a price of 1250 is stored as
                    // 12.5. The quota above is stored undivided.
                    planUserConfig.setCreditLeft(creditLeft.getPrice() / 100d);
                }

            } else if (customQuestion instanceof CustomPlanCallsQuestionList) {
                CustomPlanCallsQuestionList planCallQuestion = (CustomPlanCallsQuestionList) customQuestion;
                List<CustomLimit> returnedCustomLimits = planCallQuestion.mapCallQuestionsToLimits();
                // The limits from the calls, SMS and internet lists are appended in question-list
                // order.
                customLimits.addAll(returnedCustomLimits);

            } else if (customQuestion instanceof CustomPlanSmsQuestionList) {
                CustomPlanSmsQuestionList customPlanSMSQuestionList = (CustomPlanSmsQuestionList) customQuestion;
                List<CustomLimit> returnedCustomLimits = customPlanSMSQuestionList.mapSmsQuestionsToLimits();
                customLimits.addAll(returnedCustomLimits);

            } else if (customQuestion instanceof CustomPlanInternetQuestionList) {
                CustomPlanInternetQuestionList customPlanInternetQuestionList = (CustomPlanInternetQuestionList) customQuestion;
                List<CustomLimit> returnedCustomLimits = customPlanInternetQuestionList.mapInternetQuestionsToLimits();
                customLimits.addAll(returnedCustomLimits);

            } else if (customQuestion instanceof CustomPlanFinalStepQuestionList) {
                CustomPlanFinalStepQuestionList customPlanInternetQuestionList = (CustomPlanFinalStepQuestionList) customQuestion;
                PlanUserConfig returnedCustomPlanUserConfig = customPlanInternetQuestionList.mapToPlanUserConfig();
                // The final-step list returns a new configuration, and copying credit and quota
                // onto it keeps the main list's values. If the main list comes later, it writes
                // them onto that new object, so either order keeps them.
                returnedCustomPlanUserConfig.setCreditLeft(planUserConfig.getCreditLeft());
                returnedCustomPlanUserConfig.setQuota(planUserConfig.getQuota());
                planUserConfig = returnedCustomPlanUserConfig;
            }
        }

        // Called on the worker thread, before the send, so a callback that updates views has to
        // move that work to the main thread itself.
        mapCustomPlanQuestionsActions.onPlanUserConfigParsed(planUserConfig);

        CustomPlan customPlan = planBuilder.build();
        RelationLinePlan.Builder relationLinePlanBuilder = new RelationLinePlan.Builder(customPlan);
        // Ties the plan to the line that is active when the task runs.
        relationLinePlanBuilder.setLine(Line.getActiveLine());
        // The relation takes its quota, billing day and permanence from the merged configuration.
        relationLinePlanBuilder.setQuota(planUserConfig.getQuota())
                .setBillingDay(planUserConfig.getBillingDay())
                .setPermanence(planUserConfig.getPermanence());
        RelationLinePlan relationLinePlan = relationLinePlanBuilder.build();

        int discountType = 2;
        // A discount is built on every run from the configured percentage and quantity, so this
        // path never passes a null discount to sendToSC.
        Discount discount = new Discount.Builder(relationLinePlan, planUserConfig.getDiscountPercentage(), planUserConfig.getDiscountQuantity(), discountType).build();

        sendToSC(customPlan, customLimits, relationLinePlan, discount);

        // The result is not used, and no onPostExecute is defined.
        return null;
    }

    public void execute() {
        // Overloads the inherited varargs execute with a no-argument version that runs on the
        // thread pool instead of the serial default.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface MapCustomPlanQuestionsActions {
        void onPlanUserConfigParsed(@NonNull PlanUserConfig planUserConfig);
    }
}
