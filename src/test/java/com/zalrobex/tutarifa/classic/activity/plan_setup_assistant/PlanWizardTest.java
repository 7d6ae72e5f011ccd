package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import static com.zalrobex.tutarifa.Shown.assertShown;
import static com.zalrobex.tutarifa.clean.view.IdleKt.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The plan assistant: the user picks a carrier, the plan list (ChoosePlanActivity) returns a plan,
 * the summary's start button sends it (SendData/sendPlanInfo) to the stand-in server, which stores
 * it, and the answer is stored as the line's current plan; or the list's last row, "I don't know my
 * plan", returns the unknown plan (-2), which is sent at once.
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
        Intent planList = openCelestasPlans(assistant);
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

    @Test
    public void unknownPlanFromThePlanListIsSentAndBecomesTheLinesPlan() throws Exception {
        signUpInSpainWithTheCatalogue();

        ActivityController<PlanSetupAssistantActivity> controller = Robolectric.buildActivity(PlanSetupAssistantActivity.class).setup();
        Intent planListIntent = openCelestasPlans(controller.get());
        ActivityController<ChoosePlanActivity> planList = Robolectric.buildActivity(ChoosePlanActivity.class, planListIntent).setup();
        RecyclerView plans = planList.get().findViewById(R.id.list);
        idleUntil("Celesta's two plans and the last row", () -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        plans.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        planList.get().findViewById(R.id.btn_unknown_plan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no plan of one's own, but the unknown plan
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(controller.get()).receiveResult(planListIntent, Activity.RESULT_OK, shadowOf(planList.get()).getResultIntent());
        assertTrue(WebServiceClientQueue.awaitAndRun().contains("sendPlanInfo"));

        idleUntil("the relation stored", () -> RelationLinePlan.getCurrent() != null);
        assertTrue(RelationLinePlan.getCurrent().getActivePlan().isUnknownPlan());
        Map<String, Object> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId()).get(0);
        assertEquals(-2L, ((Number) ((Map<?, ?>) stored.get("t")).get("i")).longValue());
        controller.destroy();
    }

    /** Picks Celesta, the first of Spain's carriers, and returns the intent of its plan list. */
    private static Intent openCelestasPlans(PlanSetupAssistantActivity assistant) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView carriers = assistant.findViewById(R.id.gv_carriers);
        carriers.performItemClick(carriers.getAdapter().getView(0, null, carriers), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(assistant).getNextStartedActivityForResult().intent;
    }
}
