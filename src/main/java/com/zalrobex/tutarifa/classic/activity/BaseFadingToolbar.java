/*
 * Base screen whose toolbar fades in over a header image as the user scrolls. onCreate sets the
 * shared layout and then calls setHolder and setToolbar. Subclasses use these to hand over views
 * via initializeHolder and initializeToolbar(Toolbar). The private initializeToolbar then makes
 * that toolbar the action bar, starts it fully transparent and registers for scroll callbacks.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseFadingToolbar extends BaseActivity implements
		ObservableScrollViewCallbacks {

	private ObservableScrollView scrollView;
	private View imageFading;
	private View holder;
	private int parallaxImageFadingHeight;
	private Toolbar toolbar;

	private Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.include_toolbar);
	}

	private void initializeToolbar() {
		// Requires setToolbar to have stored the toolbar through initializeToolbar(Toolbar);
		// otherwise toolbar is still null here.
		setSupportActionBar(toolbar);
		imageFading = findViewById(R.id.carrier_header);
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
				getResources().getColor(R.color.dark_blue)));
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		scrollView.setScrollViewCallbacks(this);
		parallaxImageFadingHeight = getResources().getDimensionPixelSize(
				R.dimen.my_promotions_list_header_min_height);
	}

	@Override
	public View getRootView() {
		return findViewById(R.id.parent);
	}

	public void initializeHolder(View holder) {
		this.holder = holder;
	}

	public void initializeToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_fading_toolbar);
		setHolder();
		setToolbar(getToolbar());
		initializeToolbar();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the fade and header offset so the toolbar matches the restored scroll position
		// without waiting for a scroll.
		onScrollChanged(scrollView.getCurrentScrollY(), false, false);
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		int background = getResources().getColor(R.color.dark_blue);
		// remaining clamps at 0, so alpha rises from 0 to 1 across the threshold height. Example:
		// height 200 and scrollY 50 give remaining 150 and alpha 0.25; any scrollY of 200 or more
		// gives alpha 1.
		int remaining = Math.max(0, parallaxImageFadingHeight - scrollY);
		float alpha = 1 - (float) remaining / parallaxImageFadingHeight;
		toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
				background));
		// Integer division moves the header at half the scroll speed for a parallax effect;
		// scrollY 51 shifts it by 25 pixels.
		ViewHelper.setTranslationY(imageFading, scrollY / 2);
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	protected abstract void setHolder();

	protected abstract void setToolbar(Toolbar toolbar);
}
