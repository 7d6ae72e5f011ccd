package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.WebServiceClientQueue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.Preferences;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The custom plan: with the plan, calls, internet and SMS answers saved, the summary opens the assistant for the
 * last step (billing day, permanence, data spent, discount); once it is answered the summary sends the plan
 * (SendData/sendCustomPlanWithRelation), which the stand-in server stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebServiceClientQueue.class)
public class CustomPlanTest extends WebServiceAppTest {

    /** The assistant's form of a saved answer: Gson with the exposed fields, as completeAssistant writes it. */
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private static String answers(String... answers) {
        return "{\"customPlanQuestionAnsweredList\":[" + String.join(",", answers) + "]}";
    }

    private static String answer(int id, Object value) {
        return "{\"id\":" + id + ",\"answer\":" + GSON.toJson(value) + "}";
    }

    /** An account with its web service token (the app's non-registered sign-up) and its line, in Spain. */
    private void signUpInSpain() throws Exception {
        TestLine.signUpAsNonRegistered();
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        relation.setCountryIso("ES");
        relation.save();
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'ES', 21, 'EUR')");
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO carrier (_id, id_country, name, show_type, back_color, fore_color) VALUES (1, 1, 'Carrier', 2, '#336699', '#FFFFFF')");
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO line (_id, id_weplan_account) VALUES (1, ?)", new Object[]{WeplanAccount.getCurrent().getId()});
    }

    @Test
    public void lastStepAnsweredInTheAssistantSendsTheCustomPlanToTheServer() throws Exception {
        signUpInSpain();
        // The answers the assistant saved for the first four steps (a contract plan of 15 a month; unlimited calls,
        // data and SMS to any carrier).
        CountryCode spain = new CountryCode();
        spain.setName("Spain");
        spain.setPrefix(34);
        spain.setIsoCode("ES");
        Carrier carrier = Carrier.getById(1);
        Carrier any = new Carrier();
        any.setId(Carrier.ANY_CARRIER);
        Price quota = new Price.Builder(15, false, Country.getById(1), true).build();
        Preferences preferences = Preferences.getInstance(app);
        preferences.saveMainQuestionListWithAnswers(answers(answer(0, spain), answer(1, carrier), answer(2, 1),
                answer(3, false), answer(5, "Mi tarifa"), answer(6, quota)));
        preferences.saveCallQuestionListWithAnswers(answers(answer(0, -9), answer(1, any)));
        preferences.saveInternetQuestionListWithAnswers(answers(answer(0, -9)));
        preferences.saveSmsQuestionListWithAnswers(answers(answer(0, -9), answer(2, any)));

        ActivityController<CustomPlanSummaryActivity> summary = Robolectric.buildActivity(CustomPlanSummaryActivity.class).setup();
        summary.get().findViewById(R.id.btn_custom_plan_final_step).performClick();
        Intent lastStep = shadowOf(summary.get()).getNextStartedActivity();
        assertEquals(CustomPlanAssistantActivity.class.getName(), lastStep.getComponent().getClassName());
        assertEquals(4, lastStep.getIntExtra(CustomPlanAssistantPresenter.QUESTION_LIST_TYPE_EXTRAS_KEY, -1));

        ActivityController<CustomPlanAssistantActivity> assistant = Robolectric.buildActivity(CustomPlanAssistantActivity.class, lastStep).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) assistant.get().findViewById(R.id.custom_plan_question_answer_spinner)).setSelection(4); // day 5
        shadowOf(Looper.getMainLooper()).idle();
        for (int step = 0; step < 4 && !assistant.get().isFinishing(); step++) { // permanence, data spent, discount skipped
            assistant.get().findViewById(R.id.fragment_custom_plan_question_pager_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(assistant.get().isFinishing());

        summary.pause().resume(); // back on the summary: the five steps are done, the plan is sent
        List<String> sent = WebServiceClientQueue.awaitAndRun();
        assertTrue(sent.toString(), sent.contains("sendCustomPlanWithRelation"));

        assertEquals(1, getServer().customPlanCount());
        Map<String, Object> upload = getServer().planUploads().get(getServer().planUploadCount() - 1);
        assertEquals("sendCustomPlanWithRelation", upload.get("method"));
        Map<?, ?> data = (Map<?, ?>) upload.get("data");
        assertTrue(String.valueOf(data.get("customPlan")).contains("\"na\":\"Mi tarifa\""));
        assertTrue(String.valueOf(data.get("relationLinePlan")).contains("\"bd\":5")); // the billing day answered
        summary.destroy(); // the presenter leaves the event bus
    }
}
