/*
 * A tracking event with a category, an action, a label and an optional numeric value, filled from
 * a Builder. Builder.build rejects an empty action or label. toString returns the label, which the
 * Firebase tracker uses as the event name.
 */
package com.zalrobex.tutarifa.clean.tracking;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.IBuilder;

public class Event {

    private String category;
    private String action;
    private String label;
    private Double value;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public Double getValue() {
        return value;
    }

    /**
     * Copies the fields as they are; the emptiness checks exist only in Builder.build.
     */
    public Event(Builder builder) {
        this.category = builder.category;
        this.action = builder.action;
        this.label = builder.label;
        this.value = builder.value;
    }

    public static class Builder implements IBuilder<Event> {

        private final String label;
        /**
         * The action defaults to "click". Passing null or "" to withAction makes build fail.
         */
        private String action = "click";
        /**
         * The category can stay null, because build does not check it.
         */
        private String category;
        /**
         * Null means no value, and the Firebase tracker then leaves the value key out.
         */
        private Double value = null;

        public Builder(String label) {

            this.label = label;
        }

        public Builder withAction(String action) {
            final String property = action;
            this.action = property;

            return this;
        }

        public Builder withCategory(String category) {
            final String property = category;
            this.category = property;

            return this;
        }

        public Builder withValue(Double value) {
            final Double property = value;
            this.value = property;

            return this;
        }

        @Override
        public Event build() {

            final Event event;

            // TextUtils.isEmpty treats both null and "" as empty. The action is checked before the
            // label.
            if (TextUtils.isEmpty(this.action)) {
                throw new IllegalArgumentException("Action cannot be empty");
            } else if (TextUtils.isEmpty(this.label)) {
                throw new IllegalArgumentException("Label cannot be empty");
            } else {
                event = new Event(this);
            }

            return event;
        }
    }

    @Override
    public String toString() {
        return this.label;
    }
}
