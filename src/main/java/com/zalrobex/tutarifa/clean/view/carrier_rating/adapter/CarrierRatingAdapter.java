/*
 * Shows rating questions as rows, each with a title, an optional icon and a star bar, and passes
 * every star change the user makes to a CarrierRatingActions listener. The caller hands over the
 * list through setQuestions; the adapter keeps that same list object and writes new ratings
 * straight into its RatingQuestion items. Because of this, areAllQuestionsRated and any other
 * holder of the list read the latest ratings without a separate store. setQuestions only replaces
 * the reference; the rows are redrawn only when the RecyclerView is told of the change.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.RatingQuestion;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CarrierRatingAdapter extends RecyclerView.Adapter<CarrierRatingAdapter.RatingQuestionViewHolder> {
    private final CarrierRatingActions carrierRatingActions;
    private List<RatingQuestion> questions;

    public CarrierRatingAdapter(CarrierRatingActions carrierRatingActions) {
        this.carrierRatingActions = carrierRatingActions;
    }

    /**
     * Counts a question as rated from 1 star up and stops at the first unrated one. For ratings 3,
     * 0, 5 the loop ends at index 1 and returns false. An empty or unset list gives true, because
     * the loop never runs.
     */
    public boolean areAllQuestionsRated() {
        int questionsCount = getItemCount();
        boolean areAllRated = true;

        for(int index = 0; areAllRated && index < questionsCount; index++) {
            areAllRated = questions.get(index).getCurrentRating() >= 1;
        }

        return areAllRated;
    }

    @Override
    public int getItemCount() {
        // Before setQuestions is called the list is null, so the adapter shows no rows.
        return (questions == null) ? 0 : questions.size();
    }

    public void setQuestions(List<RatingQuestion> questions) { this.questions = questions; }

    @Override
    public void onBindViewHolder(RatingQuestionViewHolder viewHolder, int position) {
        viewHolder.bindView(questions.get(position), carrierRatingActions);
    }

    @Override
    public RatingQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false lets the RecyclerView attach the row itself, while the parent still
        // supplies layout params.
        View view = inflater.inflate(R.layout.row_rating_question, parent, false);

        return new RatingQuestionViewHolder(view);
    }

    public static class RatingQuestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.srb_question_rating) SimpleRatingBar srbQuestions;
        @BindView(R.id.img_icon) ImageView imgIcon;
        @BindView(R.id.txt_question_title) TextView txtTitle;

        public RatingQuestionViewHolder(View itemView) {
            super(itemView);

            // Fills the @BindView fields from itemView, so they can be used in bindView.
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final RatingQuestion ratingQuestion, final CarrierRatingActions carrierRatingActions) {
            txtTitle.setText(ratingQuestion.getTitle());
            // The star count comes from the question, so rows in the same list can have bars of
            // different lengths.
            srbQuestions.setNumberOfStars(ratingQuestion.getMaxRating());

            float questionRating = ratingQuestion.getCurrentRating();
            srbQuestions.setRating(questionRating);
            // A new listener is set on every bind, so a recycled row reports changes only for the
            // question it shows now. The fromUser check ignores the setRating call above, and the
            // equality check drops repeated reports of a value already stored.
            SimpleRatingBar.OnRatingBarChangeListener questionRatingChanged = new SimpleRatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                    if(fromUser && ratingQuestion.getCurrentRating() != rating) {
                        // The cast drops any fraction, so a rating of 3.5 is stored as 3.
                        ratingQuestion.setCurrentRating((long) rating);
                        carrierRatingActions.onQuestionRatingChanged(ratingQuestion);
                    }
                }
            };
            srbQuestions.setOnRatingBarChangeListener(questionRatingChanged);


            // StringUtils.isEmpty is true for both null and "", so either one hides the icon. GONE
            // also frees its space in the row.
            if(!StringUtils.isEmpty(ratingQuestion.getIcon())) {
                imgIcon.setVisibility(View.VISIBLE);
                // fit and centerInside scale the image to the view's size and keep its aspect
                // ratio.
                Picasso.with(imgIcon.getContext())
                        .load(ratingQuestion.getIcon())
                        .fit()
                        .centerInside()
                        .into(imgIcon);
            } else {
                imgIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; it is called only after the new rating has
     * been written into the question.
     */
    public interface CarrierRatingActions {
        void onQuestionRatingChanged(RatingQuestion question);
    }
}
