/*
 * Describes one question with an id, text and skip flag. Instances are created through a Builder
 * that rejects missing text or a missing id, or copied from another question together with its
 * answer.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.google.gson.annotations.Expose;

public class CustomPlanQuestion<T> extends BaseCustomPlanQuestion<T> {

    public static <T> Builder<T> with(Context context, int id) {
        return new Builder<>(context, id);
    }

    /**
     * Exposed to Gson serialization; final, so it is fixed at construction.
     */
    @Expose
    public final int id;

    public static class Builder<T> implements IBuilder<CustomPlanQuestion<T>> {

        private Context context;
        /**
         * Sentinel only: the constructor always sets the id, so build rejects it only when -100
         * itself is passed in.
         */
        private static final int INVALID_ID = -100;
        private int id = INVALID_ID;
        private boolean canSkip = false;
        private CharSequence question;

        public Builder(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        public Builder<T> canSkip() {
            this.canSkip = true;
            return this;
        }

        public Builder<T> setQuestion(@StringRes int resId) {
            // Resolves the string resource with the builder's Context; getText keeps any styled
            // text.
            return setQuestion(context.getText(resId));
        }

        public Builder<T> setQuestion(CharSequence question) {
            this.question = question;
            return this;
        }

        @Override
        public CustomPlanQuestion<T> build() {
            // TextUtils.isEmpty treats null and zero-length text alike, so a question that was
            // never set also fails.
            if (TextUtils.isEmpty(question))
                throw new IllegalArgumentException("Question must contain a string");
            if (id == INVALID_ID)
                throw new IllegalArgumentException("Question must have a ID");
            return new CustomPlanQuestion<>(this);
        }
    }

    public CustomPlanQuestion(Builder<T> builder) {
        setQuestion(builder.question);
        setCanSkip(builder.canSkip);
        id = builder.id;
    }

    public CustomPlanQuestion(CustomPlanQuestion<T> source) {
        id = source.id;
        setQuestion(source.getQuestion());
        setCanSkip(source.canSkip());
        // Copies the answer too, so the copy starts out answered whenever the source was.
        answer(source.getAnswer());
    }

}
