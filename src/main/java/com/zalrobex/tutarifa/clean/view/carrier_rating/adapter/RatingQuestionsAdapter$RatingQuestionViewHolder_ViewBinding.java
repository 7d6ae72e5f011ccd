/*
 * Connects the label and star bar fields of a RatingQuestionsAdapter row holder to their views by
 * id, and releases them in unbind. A lookup fails at once if either view is missing or has another
 * type. A second call to unbind throws, because target is already null by then.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class RatingQuestionsAdapter$RatingQuestionViewHolder_ViewBinding implements Unbinder {
  private RatingQuestionsAdapter.RatingQuestionViewHolder target;

  @UiThread
  public RatingQuestionsAdapter$RatingQuestionViewHolder_ViewBinding(
      RatingQuestionsAdapter.RatingQuestionViewHolder target, View source) {
    this.target = target;

    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txt_label, "field 'txtLabel'", TextView.class);
    target.srbQuestions = Utils.findRequiredViewAsType(source, R.id.srb_question_rating, "field 'srbQuestions'", SimpleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RatingQuestionsAdapter.RatingQuestionViewHolder target = this.target;
    // A cleared target means unbind already ran, so calling it again is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLabel = null;
    target.srbQuestions = null;
  }
}
