/*
 * Generic base for a custom plan question holding a typed answer, its prompt text and a skip flag;
 * an answer counts as given only while it is non-null, and clearAnswer returns the question to the
 * unanswered state.
 */
package com.zalrobex.tutarifa.classic.models;

import com.google.gson.annotations.Expose;

import timber.log.Timber;

public abstract class BaseCustomPlanQuestion<T> {
    @Expose private T answer;
    @Expose private transient CharSequence question;
    @Expose private boolean canSkip = false;

    public void answer(T answer) {
        Timber.d("answer %s", answer);
        this.answer = answer;
    }

    public boolean canSkip() {
        return canSkip;
    }

    public void clearAnswer() {
        this.answer = null;
    }

    /**
     * Requires the exact same runtime class, so two different subclasses with equal answers never
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseCustomPlanQuestion<?> that = (BaseCustomPlanQuestion<?>) o;

        if (canSkip != that.canSkip) return false;
        if (answer != null ? !answer.equals(that.answer) : that.answer != null) return false;
        return question != null ? question.equals(that.question) : that.question == null;

    }

    @Override
    public int hashCode() {
        int result = answer != null ? answer.hashCode() : 0;
        result = 31 * result + (question != null ? question.hashCode() : 0);
        result = 31 * result + (canSkip ? 1 : 0);
        return result;
    }

    public T getAnswer() {
        return answer;
    }

    public CharSequence getQuestion() {
        return question;
    }

    public boolean isAnswered() {
        return answer != null;
    }

    /**
     * Package-private, so only classes in this package can set the skip flag and the prompt.
     */
    void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    void setQuestion(CharSequence question) {
        this.question = question;
    }

    @Override
    public String toString() {
        return "BaseCustomPlanQuestion{" + "answer=" + answer + ", question='" + question + '\'' +
                '}';
    }
}
