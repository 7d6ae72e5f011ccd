/*
 * Screen contract the identity-data presenter drives: progress and profile feedback, SIM choice
 * when several are offered, error reports, and navigation to the app, the plan assistant or
 * closing.
 */
package com.zalrobex.tutarifa.clean.view.identity_data;

import com.zalrobex.tutarifa.clean.view.identity_data.model.SimSelection;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface IdentityDataView extends MvpView {

    void close();

    void goToApp();

    void goToPlanAssistant();

    void selectSim(List<SimSelection> sims);

    void showError();

    void showHistoricDataNotSavedError();

    void showIdentityDataNotSavedError();

    void showLoadingUserProfile(String userName);

    void showMissingSimError();

    void updateProgress(int percentage);

    void welcomeUser();

}
