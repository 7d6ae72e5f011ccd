/*
 * Shows one app's mobile traffic, Wi-Fi traffic and usage for a single day. newInstance puts the
 * package name and the day's millis into the arguments, and createPresenter reads them back,
 * yielding null when absent, to build the presenter. Views are bound in onCreateView and released
 * in onDestroyView. onViewCreated then calls loadData, which asks the presenter to load. The
 * presenter answers through the draw and hide methods, which only write to the bound views.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppDayDetailView;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsAppDayDetailPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import org.joda.time.DateTime;

public class StatisticsAppDetailFragment extends MvpFragment<StatisticsAppDayDetailView,
        StatisticsAppDayDetailPresenter> implements StatisticsAppDayDetailView {


    /**
     * Holds the argument keys, so newInstance and the two readers below always use the same
     * strings.
     */
    private static final class Extra {
        private static final String APP_PACKAGE = "appPackage";
        private static final String DAY_IN_MILLIS = "dayMillis";
    }

    @BindView(R.id.txt_is_free)
    TextView txtIsFree;
    @BindView(R.id.txt_mobile_total)
    TextView txtMobileTotal;
    @BindView(R.id.txt_mobile_upload)
    TextView txtMobileUpload;
    @BindView(R.id.txt_mobile_download)
    TextView txtMobileDownload;
    @BindView(R.id.txt_wifi_total)
    TextView txtWifiTotal;
    @BindView(R.id.txt_wifi_upload)
    TextView txtWifiUpload;
    @BindView(R.id.txt_wifi_download)
    TextView txtWifiDownload;
    @BindView(R.id.lay_usage)
    View layUsage;
    @BindView(R.id.txt_minutes_total)
    TextView txtMinutesTotal;
    @BindView(R.id.txt_launches)
    TextView txtLaunches;

    //Fields
    private Unbinder unbinder;

    /**
     * Returns null when there are no arguments or the key is missing, so the presenter can receive
     * a null package.
     */
    private String getAppPackageFromIntentParams(Bundle intentParams) {
        return intentParams != null && intentParams.containsKey(Extra.APP_PACKAGE) ?
                intentParams.getString(Extra.APP_PACKAGE) : null;
    }

    /**
     * The containsKey check matters because getLong yields 0 for a missing key. Without it, that 0
     * would become a DateTime at the epoch instead of null.
     */
    private DateTime getDayFromIntentParams(Bundle intentParams) {
        return intentParams != null && intentParams.containsKey(Extra.DAY_IN_MILLIS) ?
                new DateTime(intentParams.getLong(Extra.DAY_IN_MILLIS)) : null;
    }

    /**
     * day must be non-null; its millis are stored, not the DateTime object itself.
     */
    public static StatisticsAppDetailFragment newInstance(String appPackage, DateTime day) {
        StatisticsAppDetailFragment fragment = new StatisticsAppDetailFragment();
        Bundle args = new Bundle();
        args.putString(Extra.APP_PACKAGE, appPackage);
        args.putLong(Extra.DAY_IN_MILLIS, day.getMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_statistics_app_detail, container, false);
        // The Unbinder is kept so onDestroyView can clear these view references.
        unbinder = ButterKnife.bind(this, content);
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so any draw call arriving after this point would
        // throw.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Runs after the views were bound in onCreateView, so the presenter's draw callbacks find
        // real views.
        loadData();
    }

    @Override
    public void drawMobileData(String totalDataText, String downloadDataText, String uploadDataText, boolean isFreeData) {
        txtMobileTotal.setText(totalDataText);
        txtMobileDownload.setText(downloadDataText);
        txtMobileUpload.setText(uploadDataText);
        // GONE rather than INVISIBLE, so the free label takes no space when the data is not free.
        if (isFreeData) {
            txtIsFree.setVisibility(View.VISIBLE);
        } else {
            txtIsFree.setVisibility(View.GONE);
        }
    }

    @Override
    public void drawWifiData(String totalDataText, String downloadDataText, String uploadDataText) {
        txtWifiTotal.setText(totalDataText);
        txtWifiDownload.setText(downloadDataText);
        txtWifiUpload.setText(uploadDataText);
    }

    @Override
    public void drawUsageData(String minutesText, String launchesText) {
        txtMinutesTotal.setText(minutesText);
        txtLaunches.setText(launchesText);
    }

    @Override
    public void hideUsageData() {
        // This class has no method that shows the usage block again, so once hidden it stays
        // hidden for this view.
        layUsage.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        presenter.loadData();
    }

    @Override
    @NonNull
    public StatisticsAppDayDetailPresenter createPresenter() {
        // Missing arguments give a presenter built with a null package and a null day, not an
        // exception here.
        Bundle arguments = getArguments();
        String appPackageFromIntentParams = getAppPackageFromIntentParams(arguments);
        DateTime dayFromIntentParams = getDayFromIntentParams(arguments);

        return new StatisticsAppDayDetailPresenter(appPackageFromIntentParams, dayFromIntentParams);
    }

}
