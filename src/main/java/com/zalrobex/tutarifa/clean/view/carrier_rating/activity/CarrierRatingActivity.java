/*
 * Shows a list of carrier rating questions and reports each rating change to the presenter, which
 * drives the accept button and closing. onCreate binds views, sets up the toolbar and list, then
 * starts the presenter and asks it to load questions. Results come back through setData and the
 * state methods. The header shows text until a Picasso image load succeeds, and falls back to text
 * on failure. Loading, content, empty and error states are produced by toggling the visibility of
 * the progress, list, empty and error views directly.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierQuestions;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.SetCarrierQuestionsRating;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.CarrierRatingView;
import com.zalrobex.tutarifa.clean.view.carrier_rating.adapter.CarrierRatingAdapter;
import com.zalrobex.tutarifa.clean.view.carrier_rating.presenter.CarrierRatingPresenter;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.RatingQuestion;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarrierRatingActivity extends MvpLceActivity<RelativeLayout, List<RatingQuestion>, CarrierRatingView, CarrierRatingPresenter>
        implements CarrierRatingView, CarrierRatingAdapter.CarrierRatingActions {

    @BindView(R.id.main_layout)
    FrameLayout mainLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_image)
    ImageView toolbarImage;

    @BindView(R.id.toolbar_text_header)
    TextView toolbarTextHeader;

    @BindView(R.id.list)
    GridRecyclerView recyclerView;

    @BindView(R.id.progress_indeterminate_text)
    TextView txtProgress;

    @BindView(R.id.loadingView)
    RelativeLayout relativeProgress;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.btn_accept)
    Button btnAccept;

    private CarrierRatingAdapter carrierRatingAdapter;

    /**
     * Needs the ButterKnife-bound recyclerView, so it must run after bind. A grid with span 1 lays
     * out as a single column, and this activity listens for rating changes from the adapter.
     */
    private void initializeRecyclerView() {
        carrierRatingAdapter = new CarrierRatingAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(carrierRatingAdapter);

        // The layout animation is scheduled only on Lollipop and above.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /**
     * Hides the default title and shows home as a close icon, which onOptionsItemSelected maps to
     * finish. The toolbar title is set only when an action bar exists.
     */
    private void initializeToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_header_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setTitle(getString(R.string.navigation_drawer_rate_carrier));
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void disableAcceptButton() {
        btnAccept.setEnabled(false);
    }

    @Override
    public void enableAcceptButton() {
        btnAccept.setEnabled(true);
    }

    /**
     * Every error maps to the same generic message, whatever the throwable.
     */
    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return getString(R.string.error_message_unknown_error);
    }

    @Override
    public void hideHeaderText() {
        toolbarTextHeader.setVisibility(View.GONE);
    }

    /**
     * Reveals the list but leaves the empty and error views as they are.
     */
    @Override
    public void hideLoading() {
        relativeProgress.setVisibility(View.GONE);
        txtProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarImage() {
        toolbarImage.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_accept)
    public void onButtonAcceptClick() {
        presenter.onAcceptClicked();
    }

    /**
     * Passes null instead of the saved bundle, so no saved state is handed to the framework and
     * questions are loaded afresh each time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_carrier_rating);
        ButterKnife.bind(this);

        initializeToolbar();
        initializeRecyclerView();

        // The views and adapter are ready before loading starts, since results arrive through
        // setData, which uses the adapter.
        presenter.onCreate();
        presenter.loadQuestions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onQuestionRatingChanged(RatingQuestion question) {
        // Passes the adapter's view of whether every question now has a rating, so the presenter
        // can decide on the accept button.
        presenter.onQuestionRatingChanged(question, carrierRatingAdapter.areAllQuestionsRated());
    }

    @Override
    public void setHeaderColours(int txtColor, int bkColor) {
        toolbarTextHeader.setTextColor(txtColor);
        toolbarTextHeader.setBackgroundColor(bkColor);
        // The background colour goes behind the image too, so text and image modes share it.
        toolbarImage.setBackgroundColor(bkColor);
    }

    @Override
    public void setHeaderImageFromURL(String imageURL) {
        // The text header shows while the image loads. The callback swaps to the image only on
        // success and restores the text state on error.
        showHeaderText();
        hideToolbarImage();

        Picasso.with(this)
                .load(imageURL)
                .placeholder(ContextCompat.getDrawable(this, R.drawable.progress_bar_custom_rotate_indeterminate))
                .into(toolbarImage, new Callback() {
                    @Override
                    public void onError() {
                        showHeaderText();
                        hideToolbarImage();
                    }

                    @Override
                    public void onSuccess() {
                        hideHeaderText();
                        showToolbarImage();
                    }
                });
    }

    @Override
    public void setToolbarBackgroundColor(int color) {
        // Colours the whole main layout, not the toolbar view.
        mainLayout.setBackgroundColor(color);
    }

    @Override
    public void setToolbarHeaderText(String text) {
        toolbarTextHeader.setText(text);
    }

    @Override
    public void showContent() {
        // Runs Mosby's content switch first, then hides the loading views and the error view.
        super.showContent();
        hideLoading();
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // Hides progress and list but leaves the error view untouched.
        emptyView.setVisibility(View.VISIBLE);

        relativeProgress.setVisibility(View.GONE);
        txtProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        // showContent hides the error view, so it has to run before the error view is made visible
        // again. Reversing the order would leave no error shown.
        super.showError(e, pullToRefresh);

        showContent();
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeaderText() {
        toolbarTextHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Loading hides the list, error and empty views, so only the progress remains.
        relativeProgress.setVisibility(View.VISIBLE);
        txtProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showToolbarImage() {
        toolbarImage.setVisibility(View.VISIBLE);
    }


    @NonNull
    @Override
    public CarrierRatingPresenter createPresenter() {
        // The presenter gets a TrackerManager built with this activity as context, plus new use
        // case instances.
        return new CarrierRatingPresenter(
                new TrackerManager(this),
                new GetCarrierQuestions(),
                new SetCarrierQuestionsRating());
    }

    @Override
    public void setData(List<RatingQuestion> data) {
        // Replaces the adapter's questions and redraws the whole list.
        carrierRatingAdapter.setQuestions(data);
        carrierRatingAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        //Do nothing...
    }
}
