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
import android.widget.Spinner;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.classic.models.CountryCode;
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
import org.robolectric.shadows.ShadowDialog;

import stubdevice.SimPhone;

/**
 * A new user's plan assistant, opened by the account set-up, which asked the stand-in server for the catalogue of the
 * phone's country (Version/checkVersionsNewV2): the country step shows the SIM's country with its carriers, the user
 * picks one, the plan list (ChoosePlanActivity) returns a plan, the summary's start button sends it
 * (SendData/sendPlanInfo) to the server, which stores it, and the answer is stored as the line's current plan, in the
 * country of the step; or the list's last row, "I don't know my plan", returns the unknown plan (-2), which is sent at
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimPhone.class)
public class PlanWizardTest extends WebServiceAppTest {

    @Test
    public void chosenPlanIsSentToTheServerAndBecomesTheLinesPlan() throws Exception {
        Activity setUp = TestLine.newUserWithCatalogue();
        ActivityController<PlanSetupAssistantActivity> controller = Robolectric.buildActivity(PlanSetupAssistantActivity.class,
                shadowOf(setUp).getNextStartedActivity()).setup();
        PlanSetupAssistantActivity assistant = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner country = assistant.findViewById(R.id.sp_country);
        assertEquals("ES", ((CountryCode) country.getSelectedItem()).getIsoCode());
        GridView carriers = assistant.findViewById(R.id.gv_carriers);
        assertEquals(3, carriers.getAdapter().getCount()); // Spain's carriers, the SIM's Celesta first
        assertShown(country, carriers.getChildAt(0));
        Intent planList = TestLine.openFirstCarriersPlans(assistant);
        assertEquals(ChoosePlanActivity.class.getName(), planList.getComponent().getClassName());
        shadowOf(assistant).receiveResult(planList, Activity.RESULT_OK, new Intent().putExtra("id_plan", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertShown(assistant.findViewById(R.id.txt_plan_config_plans), assistant.findViewById(R.id.txt_quota_value),
                assistant.findViewById(R.id.btn_start));
        int sent = getServer().planUploadCount();
        assistant.findViewById(R.id.btn_start).performClick();
        WebServiceClientQueue.awaitDone(() -> getServer().planUploadCount() > sent); // sendPlanInfo

        List<Map<String, Object>> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId());
        assertEquals(1, stored.size());
        assertEquals(1L, ((Number) ((Map<?, ?>) stored.get(0).get("t")).get("i")).longValue());
        assertEquals("Celesta 10", RelationLinePlan.getCurrent().getActivePlan().getName());
        // the answer's country and plan stored off the main thread
        idleUntil("the answer's country stored", () -> "ES".equals(RelationWeplanDeviceIdentity.getCurrent().getCountryIso()));
        controller.destroy(); // the presenter leaves the event bus
    }

    @Test
    public void unknownPlanFromThePlanListIsSentAndBecomesTheLinesPlan() throws Exception {
        Activity setUp = TestLine.newUserWithCatalogue();
        ActivityController<PlanSetupAssistantActivity> controller = Robolectric.buildActivity(PlanSetupAssistantActivity.class,
                shadowOf(setUp).getNextStartedActivity()).setup();
        Intent planListIntent = TestLine.openFirstCarriersPlans(controller.get());
        ChoosePlanActivity planList = TestLine.tapUnknownPlanRow(planListIntent);
        // no plan of one's own, but the unknown plan
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int sent = getServer().planUploadCount();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(controller.get()).receiveResult(planListIntent, Activity.RESULT_OK, shadowOf(planList).getResultIntent());
        WebServiceClientQueue.awaitDone(() -> getServer().planUploadCount() > sent); // sendPlanInfo

        idleUntil("the relation stored", () -> RelationLinePlan.getCurrent() != null);
        assertTrue(RelationLinePlan.getCurrent().getActivePlan().isUnknownPlan());
        Map<String, Object> stored = getServer().relationLinePlans(WeplanAccount.getCurrent().getId()).get(0);
        assertEquals(-2L, ((Number) ((Map<?, ?>) stored.get("t")).get("i")).longValue());
        controller.destroy();
    }
}
