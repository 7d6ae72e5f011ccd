/*
 * Hosts a two-page ViewPager that switches between a comparison tutorial page and a precision-info
 * page, and passes the ball-updater calls (reset, setPercentage, start) on to the info page once
 * the pager has instantiated it. onViewCreated binds the pager, creates the tracker and then the
 * adapter. The adapter registers itself as listener on each page it instantiates: the tutorial's
 * understood button moves to the info page and records the tutorial as seen, and a click on the
 * info header moves back to the tutorial. Both page changes send a tracking event under the same
 * screen name, and updater calls made before the info page exists are ignored.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.ComparisonPrecisionBallStateUpdater;

public class ComparisonPrecisionContainerFragment extends Fragment implements ComparisonPrecisionBallStateUpdater {

    @BindView(R.id.comparisonPrecisionViewPager)
    ViewPager viewPager;

    private TrackerManager trackerManager;

    /**
     * Null until initViewPager runs from onViewCreated, which is why the updater lookup checks it
     * first.
     */
    private ComparisonPrecisionFragmentStatePagerAdapter adapter;

    /**
     * Picks the target for the updater calls: the adapter's captured info page when the adapter
     * exists, otherwise a new no-op instance, so reset, setPercentage and start can be called
     * before the view is created without failing.
     */
    private ComparisonPrecisionBallStateUpdater getComparisonBallStateUpdater() {
        ComparisonPrecisionBallStateUpdater comparisonPrecisionBallStateUpdater = new EmptyComparisonBall();
        if (adapter != null)
            comparisonPrecisionBallStateUpdater = adapter.getComparisonBallStateUpdater();

        return comparisonPrecisionBallStateUpdater;
    }

    private void initTracker() {
        this.trackerManager = new TrackerManager(getActivity());
    }

    /**
     * The first page shown depends on the stored tutorial flag: a user who already pressed the
     * understood button opens on the info page (position 1), otherwise on the tutorial (position
     * 0).
     */
    private void initViewPager() {
        adapter = new ComparisonPrecisionFragmentStatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(adapter.getDefaultPosition());
    }

    public static ComparisonPrecisionContainerFragment newInstance() {
        return new ComparisonPrecisionContainerFragment();
    }

    /**
     * Relies on initTracker having run; onViewCreated creates the tracker before the pager, so it
     * exists before any page listener can fire.
     */
    private void trackEvent(String labelEvent) {
        trackerManager.sendEvent("s_comparison_main", labelEvent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comparison_precision, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager field must be bound before initViewPager uses it, and the tracker must exist
        // before the adapter starts passing page clicks to trackEvent.
        ButterKnife.bind(this, getView());
        initTracker();
        initViewPager();
    }

    @Override
    public void reset() {
        getComparisonBallStateUpdater().reset();
    }

    @Override
    public void setPercentage(float percentage) {
        getComparisonBallStateUpdater().setPercentage(percentage);
    }

    @Override
    public void start() {
        getComparisonBallStateUpdater().start();
    }

    /**
     * Builds both pages and listens to both, and keeps a reference to the info page so the
     * container can forward ball updates to it.
     */
    private class ComparisonPrecisionFragmentStatePagerAdapter extends FragmentStatePagerAdapter
            implements ComparisonPrecisionTutorialFragment.ActionListener, ComparisonPrecisionInfoFragment.ActionListener {

        private static final int POS_TUTORIAL = 0;
        private static final int POS_LEVEL_INFO = 1;
        private static final boolean SMOOTH_ANIMATION = true;
        private ComparisonPrecisionBallStateUpdater comparisonPrecisionBallStateUpdater;

        public ComparisonPrecisionFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two positions getItem handles; any other position
            // would yield null.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case POS_TUTORIAL:
                    fragment = ComparisonPrecisionTutorialFragment.newInstance();
                    break;
                case POS_LEVEL_INFO:
                    fragment = ComparisonPrecisionInfoFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns either a page the fragment manager already holds, for example
            // after a restore, or one just built by getItem, so wiring listeners here covers both
            // cases where getItem alone would miss restored pages.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ComparisonPrecisionTutorialFragment) {
                ((ComparisonPrecisionTutorialFragment) item).addListener(this);
            } else if (item instanceof ComparisonPrecisionInfoFragment) {
                ComparisonPrecisionInfoFragment infoFragment = (ComparisonPrecisionInfoFragment) item;
                infoFragment.addListener(this);
                // The updater is captured when the pager creates or restores the info page.
                // Until then, getComparisonBallStateUpdater returns a no-op.
                this.comparisonPrecisionBallStateUpdater = infoFragment;
            }
            return item;
        }

        private int getDefaultPosition() {
            int defaultPosition = POS_TUTORIAL;
            // getContext here is the container fragment's context, because this is an inner class.
            if (Preferences.getInstance(getContext()).hasBeenSeenComparisonTutorial()) defaultPosition = POS_LEVEL_INFO;
            return defaultPosition;
        }

        private void trackBallClick() {
            ComparisonPrecisionContainerFragment.this.trackEvent("comparison_level");
        }

        private void trackUnderstoodButtonClick() {
            ComparisonPrecisionContainerFragment.this.trackEvent("comparison_understood");
        }

        /**
         * While no info page has been instantiated, each call returns a fresh no-op object.
         */
        public ComparisonPrecisionBallStateUpdater getComparisonBallStateUpdater() {
            if (comparisonPrecisionBallStateUpdater == null)
                return new EmptyComparisonBall();

            return comparisonPrecisionBallStateUpdater;
        }

        /**
         * Called on a click on the info page header; the stored tutorial flag is left unchanged,
         * so the next launch still opens on the info page.
         */
        @Override
        public void onClickListener() {
            viewPager.setCurrentItem(POS_TUTORIAL, SMOOTH_ANIMATION);
            trackBallClick();
        }

        @Override
        public void onUnderstoodButtonClicked() {
            // Storing the flag as true makes getDefaultPosition choose the info page the next time
            // the pager is built.
            viewPager.setCurrentItem(POS_LEVEL_INFO, SMOOTH_ANIMATION);
            Preferences.getInstance(getContext()).updateComparisonTutorialStatus(true);
            trackUnderstoodButtonClick();
        }
    }

    /**
     * Used in place of the info page before it exists, so every updater call on the container is
     * silently ignored.
     */
    private static class EmptyComparisonBall implements ComparisonPrecisionBallStateUpdater {
        @Override
        public void reset() {

        }

        @Override
        public void setPercentage(float percentage) {

        }

        @Override
        public void start() {

        }
    }
}
