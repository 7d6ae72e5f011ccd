/*
 * List fragment base that adds a help footer to its list and offers helpers for opening activities
 * and building an empty-state label. onCreateView inflates both the footer and the content layout.
 * Once the list exists, onActivityCreated wires the footer's info icon to the help screen and
 * attaches the footer. The tracker is created in onStart, so tracking works only from then on.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

public class BaseListFragment extends ListFragment implements View.OnClickListener {

	private View footerView;

	private TrackerManager trackerManager;

	public View.OnClickListener onClickHelp = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the help screen with image option 0 and the promotions info text.
			Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
			i.putExtra("option_image", 0);
			i.putExtra("text_share", getString(R.string.my_promotions_info));
			startActivity(i);
		}
	};
	
	private void initTracker() {
		trackerManager = new TrackerManager(getActivity());
	}

	private void trackEvent(String category, String label) {
		// Sends the label under the fixed promotions screen name.
		trackerManager.sendEvent("s_promotions_main", label);
	}

	public void addListViewFooter() {
		getListView().addFooterView(footerView);
	}

	public void onClick(View v) {
	}

	/**
	 * Returns a centered, full-size label that starts GONE, so the caller must add it and make it
	 * visible when the list is empty.
	 */
	protected TextView noItems(String information) {
		TextView myTv = new TextView(getActivity());
		myTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		myTv.setTextColor(getResources().getColor(R.color.dark_grey));
		myTv.setText(information);
		myTv.setTextSize(18);
		myTv.setVisibility(View.GONE);
		myTv.setPadding(12, 12, 12, 12);
		myTv.setGravity(Gravity.CENTER);
		return myTv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (footerView != null) {
			ImageView imgInfo = (ImageView) footerView
					.findViewById(R.id.imgInfo);
			// Only the info icon reacts to taps; the footer row itself does not.
			footerView.setClickable(false);
			imgInfo.setClickable(true);
			imgInfo.setOnClickListener(onClickHelp);
			addListViewFooter();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent because it is added later as a list footer, not to the
		// container.
		footerView = inflater.inflate(R.layout.listview_footer, null);
		View mView = inflater.inflate(R.layout.listview_content, container,
				false);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		initTracker();
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}
}
