/*
 * Shows a read-only summary of question ratings, with a short title and a star bar per row. The
 * constructor turns each map entry into a RatingQuestion, uses the map key as its id, and sorts
 * the rows by id so their order does not depend on the map's iteration order. Each row's stars
 * show the question's average rating for the CarrierRating passed in. No change listener is
 * attached, so the adapter never reports rating changes.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.CarrierRating;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.RatingQuestion;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RatingQuestionsAdapter extends RecyclerView.Adapter<RatingQuestionsAdapter.RatingQuestionViewHolder> {
    private final List<RatingQuestion> questions;
    private final CarrierRating carrierRating;

    public RatingQuestionsAdapter(Map<String, QuestionWithRatingsReadable> questions, CarrierRating carrierRating) {
        this.carrierRating = carrierRating;
        // The adapter builds its own list from the map, so later changes to the map do not reach
        // the rows.
        this.questions = new ArrayList<>();

        for(Map.Entry<String, QuestionWithRatingsReadable> question : questions.entrySet()) {
            RatingQuestion ratingQuestion = new RatingQuestion(question.getValue());
            // The key becomes the id and is the only sort key.
            ratingQuestion.setId(question.getKey());

            this.questions.add(ratingQuestion);
        }

        // An empty map leaves the list empty, so there is nothing to sort.
        if(!questions.isEmpty())
            sortQuestions();
    }

    private void sortQuestions() {
        Collections.sort(questions, new Comparator<RatingQuestion>() {
            @Override
            public int compare(RatingQuestion questionOne, RatingQuestion questionTwo) {
                // Ids are compared as strings, so "10" sorts before "2".
                return questionOne.getId().compareTo(questionTwo.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return (questions == null) ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(RatingQuestionViewHolder viewHolder, int position) {
        viewHolder.bindView(questions.get(position));
    }

    @Override
    public RatingQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_rating_question_dialog, parent, false);

        // The holder is static and cannot reach the adapter's fields, so each holder receives
        // carrierRating when it is created.
        return new RatingQuestionViewHolder(view, carrierRating);
    }

    public static class RatingQuestionViewHolder extends RecyclerView.ViewHolder {
        private final CarrierRating carrierRating;

        @BindView(R.id.srb_question_rating) SimpleRatingBar srbQuestions;
        @BindView(R.id.txt_label) TextView txtLabel;

        public RatingQuestionViewHolder(View itemView, CarrierRating carrierRating) {
            super(itemView);
            this.carrierRating = carrierRating;

            ButterKnife.bind(this, itemView);
        }

        public void bindView(RatingQuestion ratingQuestion) {
            txtLabel.setText(ratingQuestion.getShortTitle());
            srbQuestions.setNumberOfStars(ratingQuestion.getMaxRating());
            // The average is cast to float for the bar. It is computed from carrierRating, so
            // every row uses the same carrier's data.
            srbQuestions.setRating((float) ratingQuestion.getAverageRating(carrierRating));
        }
    }
}
