package com.zalrobex.tutarifa.classic.activity.free_apps.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;
import com.github.clans.fab.FloatingActionButton;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import java.util.List;

/**
 * Picker of installed apps to mark as free in the current plan, opened from FreeAppsActivity.
 * The add button saves the checked apps and closes the picker with RESULT_OK.
 */
public class AppsInstalledActivity extends MvpActivity<AppsInstalledView, AppsInstalledPresenter>
        implements AppsInstalledView {

    private RecyclerView recyclerViewApps;
    private View loadingView;
    private TextView txtError;
    private FloatingActionButton fabAdd;

    @NonNull
    @Override
    public AppsInstalledPresenter createPresenter() {
        return new AppsInstalledPresenter(new TrackerManager(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_installed);
        presenter.sendTrackPage();

        TextView toolbarTitle = findViewById(R.id.txt_title);
        toolbarTitle.setText(R.string.free_app);
        findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerViewApps = findViewById(R.id.apps_installed_recycler_view);
        recyclerViewApps.setLayoutManager(new LinearLayoutManager(this));
        loadingView = findViewById(R.id.apps_installed_loading);
        txtError = findViewById(R.id.txt_info_screen);
        fabAdd = findViewById(R.id.floating_apps_installed_add);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.trackAddAppEvent();
                presenter.saveTemporalFreeAppList();
            }
        });
        fabAdd.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        Animations.activityTransitionDownOutNoAlphaUpInNoAnimation(this);
    }

    @Override
    public void showLoadAppsInstalledError() {
        loadingView.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
        txtError.setText(R.string.error_message_unknown_error);
    }

    @Override
    public void showAppsInstalled(List<AppInstalled> appInstalledList) {
        txtError.setVisibility(View.GONE);
        recyclerViewApps.setAdapter(new AppsInstalledAdapter(appInstalledList));
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showAddButton() {
        fabAdd.setVisibility(View.VISIBLE);
        fabAdd.show(true);
    }

    @Override
    public void hideAddButton() {
        fabAdd.hide(true);
        fabAdd.setVisibility(View.GONE);
    }

    @Override
    public boolean isAddButtonVisible() {
        return fabAdd.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setResultOk() {
        setResult(RESULT_OK);
        finish();
    }
}
