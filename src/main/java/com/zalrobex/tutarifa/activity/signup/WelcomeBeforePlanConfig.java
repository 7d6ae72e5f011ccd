/*
 * Shows a welcome screen before plan configuration, records a page view and animates the title,
 * description and button into place. Pressing the button opens PlanConfigActivity with a custom
 * transition and records the click in Google Analytics and Mixpanel. It then finishes this
 * activity, so back navigation from the plan screen does not return here.
 */
package com.zalrobex.tutarifa.activity.signup;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.PlanConfigActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Utils;

public class WelcomeBeforePlanConfig extends BaseActivity {

    private TextView txtWelcome;
    private TextView txtDescription;
    private Button btnGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_before_register);
        // Runs on every onCreate, so an activity recreated after a rotation records the page view
        // again.
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Bienvenida");
        setupViews();
        // Must come after setupViews, because the three animations use the view fields it assigns;
        // before that call those fields are null.
        setupAnimations();
    }

    private void setupViews() {
        txtWelcome = (TextView) findViewById(R.id.txt_welcome);
        txtDescription = (TextView) findViewById(R.id.txt_description);
        btnGo = (Button) findViewById(R.id.btn_go);
        Utils.upperCaseStrings(btnGo);

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the next screen first, applies its transition, sends both tracking
                // events, and calls finish last.
                openActivity(PlanConfigActivity.class);
                Animations.activityTransitionUpInNoAlphaDownNoAnimation(WelcomeBeforePlanConfig.this);
                AnalyticUtils.trackEventInGoogleAnalytics("Bienvenida", "Click", "Boton_Bienvenida_Ok");
                sendTrackToMixpanel();
                finish();
            }
        });
    }

    /**
     * Builds one BEFORE_PLAN_CONFIG event with the IMEI plus the current gender, email and
     * birthday added by the builder, then passes the built event to the Mixpanel tracker.
     */
    private void sendTrackToMixpanel() {
        MixpanelTrack.Builder mixPanelBuilder = new MixpanelTrack.Builder()
                .event(MixpanelTrack.Events.BEFORE_PLAN_CONFIG)
                .addImei()
                .addCurrentWeplanGender()
                .addCurrentWeplanEmail()
                .addCurrentWeplanBirthday();
        AnalyticUtils.trackEventInMixpanel(mixPanelBuilder.build());
    }

    /**
     * Starts all three view animations in the same pass, one after another; each loads its own
     * animation resource.
     */
    private void setupAnimations() {
        startLogoAnimation();
        startDescriptionAnimation();
        startButtonAnimation();
    }

    private void startLogoAnimation() {
        Animation animTxtWelcome = AnimationUtils.loadAnimation(this, R.anim.up_view);
        Animations.animationView(txtWelcome, animTxtWelcome);
    }

    private void startDescriptionAnimation() {
        Animation animDescriptionWelcome = AnimationUtils.loadAnimation(this, R.anim.view_blur_txt_description);
        Animations.animationView(txtDescription, animDescriptionWelcome);
    }

    private void startButtonAnimation() {
        Animation animBtnGoWelcome = AnimationUtils.loadAnimation(this, R.anim.view_blur_btn_go);
        Animations.animationView(btnGo, animBtnGoWelcome);
    }
}
