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
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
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

    /** An account with its web service token (the app's non-registered sign-up) in Spain, its line, and the shipped catalogue. */
    private void signUpInSpainWithTheCatalogue() throws Exception {
        TestLine.signUpAsNonRegistered();
        Line line = new Line();
        line.setId(1);
        line.setWeplanAccount(WeplanAccount.getCurrent());
        line.save();
        TestLine.syncCatalogue();
    }

    @Test
    public void chosenPlanIsSentToTheServerAndBecomesTheLinesPlan() throws Exception {
        signUpInSpainWithTheCatalogue();

        ActivityController<PlanSetupAssistantActivity> controller = Robolectric.buildActivity(PlanSetupAssistantActivity.class).setup();
        PlanSetupAssistantActivity assistant = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView carriers = assistant.findViewById(R.id.gv_carriers);
        assertEquals(3, carriers.getAdapter().getCount()); // Spain's carriers, the SIM's Celesta first
        assertShown(carriers.getChildAt(0));
        carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent planList = shadowOf(assistant).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePlanActivity.class.getName(), planList.getComponent().getClassName());
        shadowOf(assistant).receiveResult(planList, Activity.RESULT_OK, new Intent().putExtra("id_plan", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertShown(assistant.findViewById(R.id.txt_plan_config_plans), assistant.findViewById(R.id.txt_quota_value),
                assistant.findViewById(R.id.btn_start));
        assistant.findViewById(R.id.btn_start).performClick();
        assertTrue(WebServiceClientQueue.awaitAndRun().contains("sendPlanInfo"));

        List<Map<String, Object>> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId());
        assertEquals(1, stored.size());
        assertEquals(1L, ((Number) ((Map<?, ?>) stored.get(0).get("t")).get("i")).longValue());
        assertEquals("Celesta 10", RelationLinePlan.getCurrent().getActivePlan().getName());
        controller.destroy(); // the presenter leaves the event bus
    }
}
