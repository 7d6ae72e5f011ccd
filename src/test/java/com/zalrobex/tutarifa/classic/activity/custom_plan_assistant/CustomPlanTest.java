package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import static com.zalrobex.tutarifa.clean.view.IdleKt.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.WebServiceClientQueue;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.CallPrice;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.ChoosePlanActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.Preferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubdevice.SimPhone;

/**
 * The custom plan, as two new users with the shipped catalogue make it: in the plan wizard's list of the carrier's
 * plans, "I don't know my plan" offers to create one; the summary opens the assistant for each step (plan, calls,
 * internet, SMS, last step), whose answers are checked; the summary then sends the plan
 * (SendData/sendCustomPlanWithRelation), stores what the stand-in server answers as the line's plan (a prepaid one
 * with its credit left as the first top-up), and the home prices it; the comparison's notification opens its tab, which
 * lists the custom plan as My plan and the catalogue's plans priced against it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimPhone.class)
public class CustomPlanTest extends WebServiceAppTest {

    @Test
    public void contractPlanIsStoredAndItsQuotaPricedOnTheHome() throws Exception {
        ActivityController<CustomPlanSummaryActivity> summary = createFromThePlanList();

        // The plan: a contract without broadband, its name (needed) and 15 a month.
        CustomPlanAssistantActivity questions = answerCountryCarrierAnd(summary, R.id.custom_plan_question_answer_contract_radio_button);
        check(questions, R.id.custom_plan_question_answer_yes_no_radio_button_no);
        next(questions);
        next(questions);
        assertEquals(app.getString(R.string.custom_plan_name_mandatory), ShadowToast.getTextOfLatestToast());
        ((EditText) questions.findViewById(R.id.custom_plan_question_answer_plan_name_edit_text)).setText("Mi tarifa");
        next(questions);
        amount(questions, "15");
        BasePlan plan = answerTheOtherStepsAndSend(summary, questions);

        assertEquals("Mi tarifa", plan.getName());
        assertEquals(15, plan.getQuota(), 0);
        assertEquals("18.15EUR", homeShows(R.id.txt_total_value)); // the 15 a month with Spain's 21% taxes

        // The comparison that the summary's billing started, with no usage: the custom plan as My plan, each catalogue
        // plan priced at its own fee against its 15 (with taxes), the yearly saving from the cheapest, Brisa 5.
        Notification notification = comparisonNotification();
        assertEquals(app.getString(R.string.general_comparison_finished, "145EUR"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Map.of("Mi tarifa", "My plan", "Celesta 10", "Saving 6.05EUR", "Celesta 20", "Spending 24.20EUR",
                "Brisa 5", "Saving 12.10EUR", "Brisa 15", "Saving 0EUR", "Norte 8", "Saving 8.47EUR"), comparisonTabShows(notification));
    }

    /** The notification of the comparison that the summary's billing started, once the comparison has ended. */
    private Notification comparisonNotification() {
        TestLine.awaitComparison();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        idleUntil("the new comparison's notification", () -> Arrays.stream(notifications.getActiveNotifications()).anyMatch(n -> n.getId() == 4104));
        return Arrays.stream(notifications.getActiveNotifications()).filter(n -> n.getId() == 4104).findFirst().get().getNotification();
    }

    /** The comparison tab, as the comparison's [notification] opens it: each row's plan and what its price shows. */
    private Map<String, String> comparisonTabShows(Notification notification) {
        Preferences.getInstance(app).updateComparisonTutorialStatus(true);
        ActivityController<WeplanActivity> home = Robolectric.buildActivity(WeplanActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        RecyclerView list = home.get().findViewById(R.id.comparisonRecyclerView);
        idleUntil("the comparison's rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.put(((TextView) row.findViewById(R.id.txt_plan_value)).getText().toString(),
                    (((TextView) row.findViewById(R.id.txt_price_title)).getText() + " " + ((TextView) row.findViewById(R.id.txt_price)).getText()).trim());
        }
        home.destroy(); // its pages leave the event bus
        return rows;
    }

    @Test
    public void prepaidPlanStartsFromItsCreditLeft() throws Exception {
        ActivityController<CustomPlanSummaryActivity> summary = createFromThePlanList();

        // The plan: prepaid with 12.50 left, its name, no quota (skipped) and no minimum spending.
        CustomPlanAssistantActivity questions = answerCountryCarrierAnd(summary, R.id.custom_plan_question_answer_contract_prepayment_radio_button);
        amount(questions, "12.5");
        ((EditText) questions.findViewById(R.id.custom_plan_question_answer_plan_name_edit_text)).setText("Mi prepago");
        next(questions);
        next(questions);
        amount(questions, "0");
        BasePlan plan = answerTheOtherStepsAndSend(summary, questions);

        assertTrue(plan.isPrepaidPlan());
        assertEquals(12.5, TopUp.getById(1).getCreditLeft(), 0);
        assertEquals("12.50EUR", homeShows(R.id.slideuppanel_credit_left_value));
    }

    /**
     * A new user with the shipped catalogue: the wizard's carrier, then the last row of its plan list, "I don't know my
     * plan", which offers a plan of one's own in the custom plan's summary.
     */
    private ActivityController<CustomPlanSummaryActivity> createFromThePlanList() throws Exception {
        Activity setUp = TestLine.newUserWithCatalogue();
        ActivityController<PlanSetupAssistantActivity> wizard = Robolectric.buildActivity(PlanSetupAssistantActivity.class,
                shadowOf(setUp).getNextStartedActivity()).setup();
        Intent planListIntent = TestLine.openFirstCarriersPlans(wizard.get());
        ChoosePlanActivity planList = TestLine.tapUnknownPlanRow(planListIntent);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(planList.isFinishing());
        shadowOf(wizard.get()).receiveResult(planListIntent, Activity.RESULT_OK, shadowOf(planList).getResultIntent());
        assertTrue(wizard.get().isFinishing()); // the summary takes over
        return Robolectric.buildActivity(CustomPlanSummaryActivity.class, shadowOf(planList).getNextStartedActivity()).setup();
    }

    @Test
    public void callSetupPriceEnteredWithTaxesComesBackWithThePlanCountrysTaxes() {
        // a plan of Portugal (23%) set up in Spain (21%), before the line's own tax rate is known
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("INSERT INTO country (_id, country_code, name, iso, default_taxes, currency)"
            + " VALUES (2, 351, 'Portugal', 'PT', 23, 'EUR')");
        Country.resetCurrentCountryCache("ES");
        CallPrice price = new CallPrice.Builder(0.15, 0.10, true, Country.getCountryByISO("PT")).build();
        assertEquals(15.0, price.getCallSetupPriceWithTaxes(), 1e-9); // in cents
    }

    /** The plan's first questions, which the summary asks at once: Spain, Celesta, an individual's [contractOrPrepaid]. */
    private static CustomPlanAssistantActivity answerCountryCarrierAnd(ActivityController<CustomPlanSummaryActivity> summary, int contractOrPrepaid) {
        CustomPlanAssistantActivity questions = openQuestions(summary);
        next(questions);
        GridView carriers = questions.findViewById(R.id.custom_plan_question_answer_carriers_gridview);
        carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
        next(questions);
        check(questions, contractOrPrepaid);
        check(questions, R.id.custom_plan_question_answer_ownership_individual_radio_button);
        next(questions);
        return questions;
    }

    /**
     * Back on the summary from the plan's [questions]: unlimited calls, internet and SMS, billed on the 5th with no
     * permanence, data spent or discount; the summary then sends the plan and stores the answer as the line's plan.
     */
    private BasePlan answerTheOtherStepsAndSend(ActivityController<CustomPlanSummaryActivity> summary, CustomPlanAssistantActivity questions) throws Exception {
        assertTrue(questions.isFinishing());
        shadowOf(summary.get()).receiveResult(shadowOf(summary.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        summary.pause().resume();

        summary.get().findViewById(R.id.custom_plan_ball_call).performClick();
        answerUnlimited(openQuestions(summary), true);
        summary.get().findViewById(R.id.custom_plan_ball_data).performClick();
        answerUnlimited(openQuestions(summary), false);
        summary.get().findViewById(R.id.custom_plan_ball_sms).performClick();
        answerUnlimited(openQuestions(summary), true);

        summary.get().findViewById(R.id.btn_custom_plan_final_step).performClick();
        questions = openQuestions(summary);
        ((Spinner) questions.findViewById(R.id.custom_plan_question_answer_spinner)).setSelection(4);
        for (int step = 0; step < 4 && !questions.isFinishing(); step++) {
            next(questions);
        }
        assertTrue(questions.isFinishing());

        int sent = getServer().customPlanCount();
        summary.pause().resume(); // the five steps are done: the plan is sent
        WebServiceClientQueue.awaitDone(() -> getServer().customPlanCount() > sent); // sendCustomPlanWithRelation
        idleUntil("the plan stored and billed", () -> summary.get().isFinishing());
        summary.destroy(); // the presenter leaves the event bus

        Map<String, Object> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId()).get(0);
        RelationLinePlan relation = RelationLinePlan.getCurrent();
        assertEquals(((Number) stored.get("i")).intValue(), relation.getId());
        assertEquals(5, relation.getBillingDay());
        BasePlan plan = relation.getActivePlan();
        assertTrue(plan.isCustomPlan());
        assertEquals(3, plan.getLimits(false).size()); // the unlimited calls, internet and SMS, which the server relates to the plan
        return plan;
    }

    /** What the home's consumption page shows in [view] once it has priced the period. */
    private static String homeShows(int view) {
        ActivityController<WeplanActivity> home = Robolectric.buildActivity(WeplanActivity.class).setup();
        TextView text = home.get().findViewById(view);
        idleUntil("the home's figure", () -> text.getText().length() > 0);
        home.destroy(); // its pages leave the event bus
        return text.getText().toString();
    }

    /** The assistant that the summary opened last. */
    private static CustomPlanAssistantActivity openQuestions(ActivityController<CustomPlanSummaryActivity> summary) {
        Intent intent = shadowOf(summary.get()).getNextStartedActivity();
        CustomPlanAssistantActivity questions = Robolectric.buildActivity(CustomPlanAssistantActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return questions;
    }

    /** Unlimited, then (for calls and SMS) any carrier, which the carrier list shows first. */
    private static void answerUnlimited(CustomPlanAssistantActivity questions, boolean askedForCarrier) {
        check(questions, R.id.custom_plan_question_answer_unlimited_radio_button);
        next(questions);
        if (askedForCarrier) {
            next(questions);
        }
        assertTrue(questions.isFinishing());
    }

    private static void check(Activity questions, int radioButton) {
        ((RadioButton) questions.findViewById(radioButton)).setChecked(true);
    }

    private static void amount(Activity questions, String amount) {
        ((EditText) questions.findViewById(R.id.custom_plan_question_answer_amount_taxes_amount_edit_text)).setText(amount);
        next(questions);
    }

    private static void next(Activity questions) {
        questions.findViewById(R.id.fragment_custom_plan_question_pager_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
