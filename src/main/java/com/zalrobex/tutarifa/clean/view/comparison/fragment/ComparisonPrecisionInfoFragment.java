/*
 * Shows the user's comparison level, the days left until the next level and a fillable ball
 * animated to a percentage; as an MVP view, its presenter is started from onStart and loadData
 * fills the labels. Views are bound in onStart, so the ball updater methods do nothing until then.
 * Header clicks go to every registered ActionListener, and ball state changes fade the percentage
 * label in or out.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.view.ComparisonPrecisionBallStateUpdater;
import com.zalrobex.tutarifa.clean.view.comparison.ComparisonPrecisionView;
import com.zalrobex.tutarifa.clean.view.comparison.presenter.ComparisonPrecisionPresenter;
import com.zalrobex.tutarifa.clean.view.comparison.viewmodel.ComparisonPrecisionInfo;
import com.github.jorgecastillo.FillableLoader;
import com.github.jorgecastillo.listener.OnStateChangeListener;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ComparisonPrecisionInfoFragment extends MvpFragment<ComparisonPrecisionView, ComparisonPrecisionPresenter> implements ComparisonPrecisionView,  ComparisonPrecisionBallStateUpdater {

    @BindView(R.id.comparisonEfficacyBall)
    FillableLoader comparisonEfficacyBall;

    @BindView(R.id.comparisonEfficacyPercentageTextView)
    TextView comparisonPercentageTextView;

    @BindView(R.id.comparisonLevelTextView)
    TextView comparisonLevelTextView;

    @BindView(R.id.comparisonTimeLeft)
    TextView comparisonTimeLeft;

    @BindView(R.id.comparisonHeader)
    View rootView;

    /**
     * Kept in insertion order with no duplicate check, so a listener added twice is called twice
     * per click.
     */
    private List<ActionListener> listeners = new ArrayList<>();

    /**
     * Levels 1, 2, 4 and 8 map to the bronze, silver, gold and platinum colors; 16 and any other
     * value fall through to the diamond color. Example: level 4 gives comparison_gold, level 3
     * gives comparison_diamond.
     */
    private int getLevelColor(int level) {
        int color = R.color.comparison_diamond;

        switch (level) {
            case 1:
                color = R.color.comparison_bronze;
                break;
            case 2:
                color = R.color.comparison_silver;
                break;
            case 4:
                color = R.color.comparison_gold;
                break;
            case 8:
                color = R.color.comparison_platinum;
                break;
        }

        return ContextCompat.getColor(getContext(), color);
    }

    /**
     * Unlike the color lookup, an unknown level falls back to the bronze name and only 16 yields
     * diamond; so level 3 gets the bronze name shown in the diamond color.
     */
    private String getLevelName(int level) {
        String levelName = getContext().getString(R.string.comparison_level_bronze);
        switch (level) {
            case 1 : levelName = getContext().getString(R.string.comparison_level_bronze); break;
            case 2 : levelName = getContext().getString(R.string.comparison_level_silver); break;
            case 4 : levelName = getContext().getString(R.string.comparison_level_gold); break;
            case 8 : levelName = getContext().getString(R.string.comparison_level_platinum); break;
            case 16 : levelName = getContext().getString(R.string.comparison_level_diamond); break;
        }
        return levelName;
    }

    /**
     * The format string receives the day count first and then the next level's name.
     */
    private String getTimeLeftText(int countdownToNextLevelInDays, int nextLevel) {
        String levelName = getLevelName(nextLevel);
        return getContext().getString(R.string.comparison_remaining_time, countdownToNextLevelInDays, levelName);
    }

    /**
     * False before onStart binds the views, which makes reset, setPercentage and start no-ops
     * until then.
     */
    private boolean isComparisonBallAvailable() {
        boolean isComparisonBallAvailable = ComparisonPrecisionInfoFragment.this.comparisonEfficacyBall != null;
        return isComparisonBallAvailable;
    }

    public static ComparisonPrecisionInfoFragment newInstance() {
        return new ComparisonPrecisionInfoFragment();
    }

    public void addListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }

    @Override
    public void loadData(ComparisonPrecisionInfo info) {
        int level = info.getCurrentLevel();
        comparisonLevelTextView.setTextColor(getLevelColor(level));
        comparisonLevelTextView.setText(getLevelName(level));
        // Level 16 hides the countdown line; any other level shows it, naming the next level.
        if (level != 16) {
            comparisonTimeLeft.setText(getTimeLeftText(info.getCountdownToNextLevelInDays(), info.getNextLevel()));
            comparisonTimeLeft.setVisibility(View.VISIBLE);
        } else {
            comparisonTimeLeft.setVisibility(View.GONE);
        }

        // Goes through the updater method, so the ball is reset and its animation restarted at the
        // new value.
        setPercentage(info.getPercentage());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comparison_precision_info, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Binding runs on every onStart, so after a stop and restart the fields and click
        // listeners are set again on the current view before the presenter starts.
        ButterKnife.bind(this, getView());

        rootView.setOnClickListener(new OnRootViewClick());
        comparisonEfficacyBall.setOnStateChangeListener(new BallOnStateChangeListener());

        presenter.onStart();
    }

    public void removeListener(ActionListener actionListener) {
        listeners.remove(actionListener);
    }

    @Override
    public void reset() {
        if (isComparisonBallAvailable()) {
            comparisonEfficacyBall.reset();
        }
    }

    @Override
    public void setPercentage(float percentage) {
        if (isComparisonBallAvailable()) {
            // The ball is reset before the new value is applied and then started again, so each
            // call replays the animation; the label truncates toward zero, so 87.9 shows as "87%".
            comparisonEfficacyBall.reset();

            comparisonPercentageTextView.setText((int) percentage + "%");
            comparisonEfficacyBall.setPercentage(percentage);
            start();
        }
    }

    @Override
    public void start() {
        if (isComparisonBallAvailable()) {
            comparisonEfficacyBall.start();
        }
    }

    @Override
    public ComparisonPrecisionPresenter createPresenter() {
        return new ComparisonPrecisionPresenter();
    }

    /**
     * State 0 fades the percentage label out, states 3 and 4 fade it back in, and any other state
     * leaves its alpha unchanged; every state is logged.
     */
    private class BallOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onStateChange(int state) {
            Timber.i("Comparison efficacy state: " + state);
            switch (state) {
                case 0:
                    comparisonPercentageTextView.animate().alpha(0);
                    break;
                case 3:
                case 4:
                    comparisonPercentageTextView.animate().alpha(1);
                    break;
            }
        }
    }

    /**
     * Sends a header click to all registered listeners; in the pager this moves the user back to
     * the tutorial page.
     */
    private class OnRootViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ActionListener actionListener : listeners) {
                actionListener.onClickListener();
            }
        }
    }

    /**
     * Implemented by the pager adapter to learn of header clicks.
     */
    public interface ActionListener {
        void onClickListener();
    }

}
