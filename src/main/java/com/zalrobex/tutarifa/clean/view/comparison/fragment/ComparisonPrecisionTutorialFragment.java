/*
 * Shows the comparison explanation page with an understood button; once the view is created and
 * bound, a button click calls onUnderstoodButtonClicked on each registered listener. In the pager,
 * the adapter registers itself when it instantiates this page, and that callback moves to the info
 * page and stores the tutorial as seen.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;

import java.util.ArrayList;
import java.util.List;

public class ComparisonPrecisionTutorialFragment extends Fragment {

    @BindView(R.id.comparisonExplicationUnderstoodButton)
    Button understoodButton;

    /**
     * Listeners added before the view exists are kept and still receive later clicks.
     */
    private List<ActionListener> listeners = new ArrayList<>();

    private void initViews() {
        understoodButton.setOnClickListener(new UnderstoodButtonClickListener());
    }

    public static ComparisonPrecisionTutorialFragment newInstance() {
        return new ComparisonPrecisionTutorialFragment();
    }

    public void addListener(ActionListener actionListener) {
        listeners.add(actionListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comparison_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the bound button, so binding must come first.
        ButterKnife.bind(this, getView());
        initViews();
    }

    public void removeListener(ActionListener actionListener) {
        listeners.remove(actionListener);
    }

    private class UnderstoodButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ActionListener actionListener : listeners) {
                actionListener.onUnderstoodButtonClicked();
            }
        }
    }

    public interface ActionListener {
        void onUnderstoodButtonClicked();
    }

}
