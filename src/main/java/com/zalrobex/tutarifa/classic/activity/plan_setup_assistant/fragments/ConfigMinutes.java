/*
 * Shows the plan setup assistant step where the user picks a minutes range, and checks whether a
 * plan fits each range. onCreateView inflates the layout, may report the screen, and wires five
 * buttons. Each button sends an analytics event and then passes this fragment's ID and a state (0
 * to 3, or -1) to the shared presenter. getTypes lists states 0 to 3, and disableAction greys out
 * the button for one of them. isValid accepts a state when either the plan's call limits or its
 * shared unit limits fall in that range.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConfigMinutes extends MultiOptionConfigBaseFragment {

    /**
     * Sent to the presenter with every selection through getConfigFragmentId so it can tell which
     * step a state belongs to.
     */
    public static final int ID = 4;

    @Override
    public int getConfigFragmentId() {
        return ID;
    }

    @Override
    public List<Integer> getTypes() {
        // Builds a fresh LinkedList on each call, so a caller can change it without affecting
        // later results; -1 from the unknown button is not among these states.
        Integer [] locationTypes = new Integer[]{ 0, 1, 2, 3 };
        return new LinkedList<>(Arrays.asList(locationTypes));
    }

    private void initializeButtonRange0(View rootView) {
        Button btnRange0 = (Button) rootView.findViewById(R.id.btn_pcf_minutes_range_0);
        btnRange0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics labels count ranges from 1, while the state sent to the presenter
                // counts from 0.
                planSetupAssistantPresenter.trackEvent("click", "option_minutes_range1");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 0);
            }
        });
    }

    private void initializeButtonRange1(View rootView) {
        Button btnRange1 = (Button) rootView.findViewById(R.id.btn_pcf_minutes_range_1);
        btnRange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_minutes_range2");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 1);
            }
        });
    }

    private void initializeButtonRange2(View rootView) {
        Button btnRange2 = (Button) rootView.findViewById(R.id.btn_pcf_minutes_range_2);
        btnRange2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_minutes_range3");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 2);
            }
        });
    }

    private void initializeButtonRange3(View rootView) {
        Button btnRange3 = (Button) rootView.findViewById(R.id.btn_pcf_minutes_range_3);
        btnRange3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_minutes_range4");
                planSetupAssistantPresenter.select(getConfigFragmentId(), 3);
            }
        });
    }

    private void initializeButtonUnknow(View rootView) {
        Button btnUnknow = (Button) rootView.findViewById(R.id.btn_minutes_unknown);
        btnUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planSetupAssistantPresenter.trackEvent("click", "option_minutes_unknown");
                // State -1 matches no case in disableAction or in either range check, so isValid
                // returns false for it.
                planSetupAssistantPresenter.select(getConfigFragmentId(), -1);
            }
        });
    }

    private void initializeControls(View rootView) {
        initializeButtonRange0(rootView);
        initializeButtonRange1(rootView);
        initializeButtonRange2(rootView);
        initializeButtonRange3(rootView);
        initializeButtonUnknow(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment6_minutes, container, false);
        // isTrackEvent is inherited; when it is false the screen view is not reported, but the
        // buttons are still wired.
        if(isTrackEvent) {
            planSetupAssistantPresenter.trackScreen("s_plan_assistant_minutes");
        }
        initializeControls(rootView);
        return rootView;
    }

    @Override
    public void disableAction(Integer state) {
        // States outside 0 to 3, such as -1, fall through the switch and disable nothing.
        switch (state) {
            case 0:
                disableButton(R.id.btn_pcf_minutes_range_0);
                break;
            case 1:
                disableButton(R.id.btn_pcf_minutes_range_1);
                break;
            case 2:
                disableButton(R.id.btn_pcf_minutes_range_2);
                break;
            case 3:
                disableButton(R.id.btn_pcf_minutes_range_3);
                break;
        }
    }

    @Override
    public boolean isValid(Plan plan, Integer state) {
        // A plan fits if either kind of limit fits; for example, a plan whose only call limit has
        // 150 minutes fits state 1 through the call check even with no shared limits.
        return (isCallLimitInRange(plan,state) || isSharedUnitLimitInRange(plan,state));
    }

    private boolean isCallLimitInRange(Plan plan, Integer state) {
        boolean isValid = false;

        List<BaseLimit> baseLimitList = plan.getAllCallLimits();

        // Only used to tell an empty list from a non-empty one; the loop reads every entry itself.
        Limit firstLimit = baseLimitList.size() > 0 ? (Limit) baseLimitList.get(0) : null;

        if(firstLimit != null) {
            for(BaseLimit baseLimit : baseLimitList) {
                // One matching limit is enough, so a plan with call limits of 0 and 500 minutes
                // fits both state 0 and state 2.
                if(isValid) {
                    break;
                }
                double minutes = baseLimit.getMinutes();
                switch (state) {
                    case 0:
                        if(minutes == 0) {
                            isValid = true;
                        }
                        break;
                    case 1:
                        if(minutes > 0 && minutes <= 200) {
                            isValid = true;
                        }
                        break;
                    case 2:
                        // -9 counts for both state 2 and state 3, while values of 9999999 and
                        // above match no state.
                        if((minutes > 200 && minutes < 9999999) || minutes == -9) {
                            isValid = true;
                        }
                        break;
                    case 3:
                        if(minutes == -9) {
                            isValid = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // With no call limits the plan fits state 0 only.
            isValid = (state == 0);
        }

        return isValid;
    }

    private boolean isSharedUnitLimitInRange(Plan plan, Integer state) {
        boolean isValid = false;

        List<BaseLimit> baseLimitList = plan.getAllSharedUnitLimits();

        Limit firstLimit = baseLimitList.size() > 0 ? (Limit) baseLimitList.get(0) : null;

        if(firstLimit != null) {
            for(BaseLimit baseLimit : baseLimitList) {
                if(isValid) {
                    break;
                }

                double minutes = baseLimit.getMinutes();
                int period = baseLimit.getPeriodicity();

                switch (state) {
                    case 0:
                        // A shared limit whose periodicity is not 2 counts as state 0 whatever its
                        // minutes, e.g. 500 minutes with periodicity 1; states 1 and 2 need
                        // periodicity 2, except for the -9 value.
                        if(minutes == 0 || period != 2) {
                            isValid = true;
                        }
                        break;
                    case 1:
                        if(minutes > 0 && minutes <= 200 && period == 2) {
                            isValid = true;
                        }
                        break;
                    case 2:
                        if(((minutes > 200 && minutes < 9999999) && period == 2)
                                || minutes == -9) {
                            isValid = true;
                        }
                        break;
                    case 3:
                        if(minutes == -9) {
                            isValid = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // An empty shared list gives false for every state, which leaves the decision to the call
        // check.
        return isValid;
    }
}
