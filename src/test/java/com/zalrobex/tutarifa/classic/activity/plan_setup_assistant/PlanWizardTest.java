package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import static com.zalrobex.tutarifa.Shown.assertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.WebServiceClientQueue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The plan assistant: the user picks a carrier, the plan list (ChoosePlanActivity) returns a plan,
 * the summary's start button sends it (SendData/sendPlanInfo) to the stand-in server, which stores
 * it, and the answer is stored as the line's current plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebServiceClientQueue.class)
public class PlanWizardTest extends WebServiceAppTest {

    /** An account with its web service token (the app's non-registered sign-up) in Spain, and Spain's catalogue. */
    private void signUpInSpainWithOnePlan() throws Exception {
        TestLine.signUpAsNonRegistered();
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        relation.setCountryIso("ES");
        relation.save();
        Line line = new Line();
        line.setId(1);
        line.setWeplanAccount(WeplanAccount.getCurrent());
        line.save();

        Country spain = new Country();
        spain.setId(1);
        spain.setIso("ES");
        spain.setName("Spain");
        spain.setCurrency("EUR");
        spain.setDefaultTaxes(21);
        Country.getDao().create(spain);
        Country.resetCurrentCountryCache("ES"); // as the app does when the country is set
        Carrier carrier = new Carrier();
        carrier.setId(1);
        carrier.setName("Carrier");
        carrier.setCountry(spain);
        carrier.setShowType(Carrier.SHOW_TYPE_OFICIAL_CARRIERS);
        Carrier.getDao().create(carrier);
        Plan plan = new Plan();
        plan.setId(10);
        plan.setName("Plan 10");
        plan.setType(1);
        plan.setQuota(20);
        plan.setCarrier(carrier);
        plan.save();
    }

    @Test
    public void chosenPlanIsSentToTheServerAndBecomesTheLinesPlan() throws Exception {
        signUpInSpainWithOnePlan();

        ActivityController<PlanSetupAssistantActivity> controller = Robolectric.buildActivity(PlanSetupAssistantActivity.class).setup();
        PlanSetupAssistantActivity assistant = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView carriers = assistant.findViewById(R.id.gv_carriers);
        assertShown(carriers.getChildAt(0));
        carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent planList = shadowOf(assistant).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePlanActivity.class.getName(), planList.getComponent().getClassName());
        shadowOf(assistant).receiveResult(planList, Activity.RESULT_OK, new Intent().putExtra("id_plan", 10));
        shadowOf(Looper.getMainLooper()).idle();

        assertShown(assistant.findViewById(R.id.txt_plan_config_plans), assistant.findViewById(R.id.txt_quota_value),
                assistant.findViewById(R.id.btn_start));
        assistant.findViewById(R.id.btn_start).performClick();
        assertTrue(WebServiceClientQueue.awaitAndRun().contains("sendPlanInfo"));

        List<Map<String, Object>> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId());
        assertEquals(1, stored.size());
        assertEquals(10L, ((Number) ((Map<?, ?>) stored.get(0).get("t")).get("i")).longValue());
        assertEquals(10, RelationLinePlan.getCurrent().getActivePlan().getId());
        controller.destroy(); // the presenter leaves the event bus
    }
}
