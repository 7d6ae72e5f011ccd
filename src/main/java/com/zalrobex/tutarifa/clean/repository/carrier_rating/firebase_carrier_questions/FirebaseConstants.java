/*
 * Path segment names and key prefixes for the Realtime Database tree. User and carrier keys are
 * the prefix plus the model's id, so every reader and writer must build them the same way.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions;

public class FirebaseConstants {
    public static class Node {
        public static final String WEPLAN_CARRIER_RATINGS = "weplanCarrierRatings";
        public static final String CARRIER_RATINGS = "carrierRatings";
        public static final String USERS = "users";
        public static final String ANSWERS = "answers";
        public static final String RATING_QUESTIONS = "ratingQuestions";
        public static final String CARRIERS = "carriers";
        public static final String HAS_RATED = "hasRated";
    }

    public static class IdPrefixes {
        public static final String ACCOUNT = "account_";
        public static final String CARRIER = "carrier_";
    }
}
