/*
 * Holds the state that the assistant screens share: a country code, the presenter they report to,
 * and a flag for screen tracking. All three are set through plain setters, and nothing here checks
 * that they were set before use.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import androidx.fragment.app.Fragment;

import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantPresenter;
import com.zalrobex.tutarifa.classic.models.CountryCode;

public class ConfigBaseFragment extends Fragment {
    protected CountryCode countryCode;
    protected PlanSetupAssistantPresenter planSetupAssistantPresenter;
    protected boolean isTrackEvent;

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public void setPlanSetupAssistantPresenter(PlanSetupAssistantPresenter planSetupAssistantPresenter) {
        this.planSetupAssistantPresenter = planSetupAssistantPresenter;
    }

    public void setTrackEvent(boolean trackEvent) {
        isTrackEvent = trackEvent;
    }
}
