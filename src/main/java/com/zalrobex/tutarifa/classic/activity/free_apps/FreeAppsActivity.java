/*
 * Lists the user's free apps in a single-column list. Rows can be swiped away, with an undo
 * snackbar, and a button adds apps by opening AppsInstalledActivity for a result. The presenter
 * owns the list and decides which of the empty view or the list to show. This screen keeps one
 * adapter over the presenter's list and swaps or notifies it as data changes. Reloading happens in
 * onResume and after a successful add. The screen reports RESULT_OK to its caller after a swipe
 * removal and on back press, and it passes on the add screen's result code.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMvpMosbyActivity;
import com.zalrobex.tutarifa.classic.activity.free_apps.list.AppsInstalledActivity;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.zalrobex.tutarifa.classic.controls.LastItemMarginDecoration;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;

public class FreeAppsActivity extends BaseMvpMosbyActivity<FreeAppsView, FreeAppsPresenter> implements FreeAppsView {
	/**
	 * Matches the startActivityForResult call with its result in onActivityResult.
	 */
	private static final int REQUEST_CODE = 9000;

	@BindView(R.id.txt_title)
	TextView toolbarTitle;
	@BindView(R.id.free_apps_empty_view)
	View emptyView;
	@BindView(R.id.txt_info_screen)
	TextView txtInfoScreen;
	@BindView(R.id.free_apps_recycler_view)
	GridRecyclerView recyclerViewFreeApps;
	@BindView(R.id.floating_free_app)
	FloatingActionButton fabFreeApp;

	private FreeAppAdapter freeAppAdapter;

	/**
	 * The layout animation is only scheduled on Lollipop or later.
	 */
	private void animateRecycler() {
		if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
			recyclerViewFreeApps.scheduleLayoutAnimation();
		}
	}

	private SwipeDismissRecyclerViewTouchListener getSwipeDismissRecyclerViewTouchListener() {
		return new SwipeDismissRecyclerViewTouchListener(recyclerViewFreeApps, new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {

			@Override
			public boolean canDismiss(int position) {
				return true;
			}

			@Override
			public void onDismiss(RecyclerView view, int[] reverseSortedPositions) {
				// Positions arrive in descending order. Removing the highest first keeps the lower
				// positions still to be removed valid.
				for (int position : reverseSortedPositions) {
					presenter.removeFreeApp(position);
				}

				// Tells the caller the list changed after any removal.
				setResult(RESULT_OK);
			}
		});
	}

	private void initializations() {
		initializeToolbar();
		initializeRecycler();
	}

	private void initializeRecycler() {
		// A span count of 1 makes the grid a single column.
		recyclerViewFreeApps.setLayoutManager(new GridLayoutManager(this, 1));
		recyclerViewFreeApps.setOnTouchListener(getSwipeDismissRecyclerViewTouchListener());

		int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.bottom_spacing);
		// Adds bottom_spacing pixels below the last item only.
		recyclerViewFreeApps.addItemDecoration(new LastItemMarginDecoration(bottomSpacing));

		animateRecycler();
	}

	private void initializeToolbar() {
		toolbarTitle.setText(R.string.free_app);
	}

	private View.OnClickListener onUndoFreeAppClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.undoFreeApp();
			}
		};
	}

	private void refreshFreeApps() {
		// The presenter rebuilds its list first, so the new adapter is built over the fresh data.
		presenter.setList();

		freeAppAdapter = new FreeAppAdapter(this, presenter.getCustomFreeApps());
		swapFreeAppsAdapter();
		refreshAdapter();
		presenter.bindData();
	}

	@Override
	public void finish() {
		super.finish();
		Animations.activityTransitionDownOutNoAlphaUpInNoAnimation(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The list is only rebuilt when apps were added, but the add screen's result code is
		// passed to this screen's caller either way.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				refreshFreeApps();
			}
			setResult(resultCode);
		}
	}

	@Override
	public void onBackPressed() {
		// Pressing back always reports RESULT_OK, whether or not anything changed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@OnClick(R.id.img_left)
	public void onClickCloseToolbar() {
		finish();
	}

	@OnClick(R.id.floating_free_app)
	public void onClickFloatingFreeApp() {
		presenter.sendEventTrack();
		Intent intent = new Intent(FreeAppsActivity.this, AppsInstalledActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_apps);
		presenter.sendTrackPage();
		// Binding must follow setContentView, since it looks the views up in the inflated window.
		ButterKnife.bind(this);

		initializations();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is rebound and installed apps are reloaded each time the screen returns to the
		// foreground, including after the add screen closes.
		presenter.bindData();
		presenter.loadAppsInstalled();
	}

	@Override
	public void refreshAdapter() {
		// This assumes an adapter already exists, created by showFreeApps or refreshFreeApps.
		// Called before either, it throws.
		freeAppAdapter.notifyDataSetChanged();
	}

	@Override
	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		txtInfoScreen.setVisibility(View.VISIBLE);
		txtInfoScreen.setText(R.string.free_app_empty);
	}

	@Override
	public void showFreeApps() {
		emptyView.setVisibility(View.GONE);
		txtInfoScreen.setVisibility(View.GONE);

		// The first call creates the adapter and sets it. Later calls reuse it through
		// swapAdapter.
		if (freeAppAdapter == null) {

			freeAppAdapter = new FreeAppAdapter(this, presenter.getCustomFreeApps());
			recyclerViewFreeApps.setAdapter(freeAppAdapter);
		} else {
			swapFreeAppsAdapter();
		}
	}

	@Override
	public void showUndo(String name) {
		// setText replaces the resource text with the removed app's name. The snackbar is anchored
		// to the add button.
		Snackbar.make(fabFreeApp, R.string.associate_contacts_remove, Snackbar.LENGTH_LONG)
				.setText(name)
				.setAction(R.string.associate_contacts_undo, onUndoFreeAppClickListener())
				.show();
	}

	public void swapFreeAppsAdapter() {
		// Passing false keeps the current item views so they can be rebound by the adapter instead
		// of being recycled.
		recyclerViewFreeApps.swapAdapter(freeAppAdapter, false);
	}

	@NonNull
	@Override
	public FreeAppsPresenter createPresenter() {
		return new FreeAppsPresenter(new TrackerManager(this));
	}

}
