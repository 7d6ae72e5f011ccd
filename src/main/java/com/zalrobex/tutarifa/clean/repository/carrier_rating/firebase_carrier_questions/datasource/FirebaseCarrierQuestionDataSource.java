/*
 * Implements the carrier-question data source over the Firebase Realtime Database and Remote
 * Config. Each read wraps a single-value listener in a TaskCompletionSource, and the public
 * methods block on it with Tasks.await. After logging, they turn failure or interruption into null
 * or false. A rating writes the user's answer under
 * users/account_<id>/carriers/carrier_<id>/answers and, when the set is complete, marks hasRated.
 * It then updates the carrier's shared aggregate in a transaction, so that concurrent raters do
 * not overwrite each other's counts.
 */
package com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.datasource;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.common.FirebaseRemoteConfigManager;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.FirebaseCarrierRating;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.FirebaseConstants;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.FirebaseQuestion;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.firebase_carrier_questions.FirebaseQuestionWithRatings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FirebaseCarrierQuestionDataSource implements
        CarrierQuestionDataSource<QuestionReadable> {

    /**
     * Reads the carrierRatings/carrier_<id> node once and maps it to FirebaseCarrierRating. A
     * missing node completes the task with null, and a cancelled read fails it with the database
     * error.
     */
    private Task<FirebaseCarrierRating> getCarrierRatingsTask(Carrier carrier) {
        final TaskCompletionSource<FirebaseCarrierRating> taskCompletionSource =
                new TaskCompletionSource<>();
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS)
                .child(FirebaseConstants.Node.CARRIER_RATINGS)
                .child(FirebaseConstants.IdPrefixes.CARRIER + carrier.getId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        taskCompletionSource.setException(databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        taskCompletionSource.setResult(dataSnapshot.getValue(FirebaseCarrierRating.class));
                    }
                });
        return taskCompletionSource.getTask();
    }

    /**
     * Reads the user's hasRated flag once. An absent value is treated as false, so a user with no
     * record reads as not having rated.
     */
    private Task<Boolean> getHasUserRatedTask(WeplanAccount user) {
        final TaskCompletionSource<Boolean> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS)
                .child(FirebaseConstants.Node.USERS)
                .child(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId())
                .child(FirebaseConstants.Node.HAS_RATED)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        taskCompletionSource.setException(databaseError.toException());
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Boolean userRated = dataSnapshot.getValue(Boolean.class);
                        if (userRated == null) userRated = false;
                        taskCompletionSource.setResult(userRated);
                    }
                });
        return taskCompletionSource.getTask();
    }

    /**
     * Builds one FirebaseQuestion per child of the questions snapshot, in the snapshot's child
     * order, taking the id from the child key. Example: answers {q1: 3} with questions q1 and q2
     * give q1 with rating 3 and q2 with the rating it was read with. A null answers map, as when
     * the user has none, leaves every question's rating as read.
     */
    private List<QuestionReadable> getQuestionList(DataSnapshot firebaseQuestions,
                                                   HashMap<String, Long> firebaseAnswers) {
        List<QuestionReadable> questions = new ArrayList<>();
        for (DataSnapshot snapshot : firebaseQuestions.getChildren()) {
            final String questionId = snapshot.getKey();
            FirebaseQuestion question = snapshot.getValue(FirebaseQuestion.class);
            question.setId(questionId);
            if (firebaseAnswers != null) {
                Long answer = firebaseAnswers.get(questionId);
                if (answer != null) question.setCurrentRating(answer);
            }
            questions.add(question);
        }
        return questions;
    }

    /**
     * Chains two single-value reads: first the carrier's ratingQuestions node, then, from inside
     * that callback, this user's answers for the carrier. The task completes only after the second
     * read, and a cancellation at either step fails it.
     */
    private Task<List<QuestionReadable>> getQuestionsTask(WeplanAccount user, Carrier carrier) {
        final DatabaseReference firebaseDatabaseReference = FirebaseDatabase.getInstance()
                .getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS);
        Query carrierQuestionsQuery = firebaseDatabaseReference
                .child(FirebaseConstants.Node.CARRIER_RATINGS)
                .child(FirebaseConstants.IdPrefixes.CARRIER + carrier.getId())
                .child(FirebaseConstants.Node.RATING_QUESTIONS);
        final TaskCompletionSource<List<QuestionReadable>> taskCompletionSource =
                new TaskCompletionSource<>();
        carrierQuestionsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.d("Data received getQuestions onCancelled");
                taskCompletionSource.setException(databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshotQuestions) {
                Timber.d("Data received getQuestions: %s", dataSnapshotQuestions.toString());
                firebaseDatabaseReference.child(FirebaseConstants.Node.USERS)
                        .child(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId())
                        .child(FirebaseConstants.Node.CARRIERS)
                        .child(FirebaseConstants.IdPrefixes.CARRIER + carrier.getId())
                        .child(FirebaseConstants.Node.ANSWERS)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Timber.d("Data received getQuestions ratings onCancelled");
                                taskCompletionSource.setException(databaseError.toException());
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshotRatings) {
                                Timber.d("Data received getQuestions ratings: %s", dataSnapshotRatings.toString());
                                // getValue returns null when the user has no answers, which
                                // getQuestionList accepts; stored integers come back as Long,
                                // matching the map's value type.
                                taskCompletionSource.setResult(getQuestionList(dataSnapshotQuestions,
                                        (HashMap<String, Long>) dataSnapshotRatings.getValue()));
                            }
                        });

            }
        });
        return taskCompletionSource.getTask();
    }

    /**
     * Resolves the carrier's aggregate node and hands it to the transaction.
     */
    private void updateCarrierQuestionCounters(WeplanAccount user,
                                               Carrier carrier,
                                               QuestionWithRatingsReadable firebaseQuestionRating,
                                               boolean areAllQuestionsRated) {
        DatabaseReference carrierRatingsRef = FirebaseDatabase.getInstance().getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS)
                .child(FirebaseConstants.Node.CARRIER_RATINGS)
                .child(FirebaseConstants.IdPrefixes.CARRIER + carrier.getId());
        updateCarrierRatingInTransaction(carrierRatingsRef, user, firebaseQuestionRating,
                areAllQuestionsRated);
    }

    private void updateCarrierRatingInTransaction(DatabaseReference carrierRatingsRef,
                                                  final WeplanAccount user,
                                                  final QuestionWithRatingsReadable firebaseQuestionRating,
                                                  final boolean areAllQuestionsRated) {
        // Uses a transaction rather than a plain write because Firebase reruns doTransaction with
        // fresh data on conflict. Each concurrent rating of the same carrier is therefore applied
        // to the latest counts.
        carrierRatingsRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // When the node reads as null, the data is left unchanged and the transaction
                // still reports success.
                FirebaseCarrierRating firebaseCarrierRating = mutableData.getValue(FirebaseCarrierRating.class);
                if (firebaseCarrierRating != null) {
                    // The completedBy check stops the same user from being counted twice if they
                    // finish the set again.
                    if (areAllQuestionsRated && !firebaseCarrierRating.getCompletedBy()
                            .containsKey(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId())) {
                        firebaseCarrierRating.addCompletedByCount(user);
                    }
                    // updateRatedQuestion uses only the copy's id and currentRating, which holds
                    // the new rating.
                    firebaseCarrierRating.updateRatedQuestion(user, new FirebaseQuestionWithRatings
                            (firebaseQuestionRating));
                    mutableData.setValue(firebaseCarrierRating);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Sets the user's global hasRated flag without waiting for the write to finish.
     */
    private void updateHasRatedValue(WeplanAccount user) {
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS)
                .child(FirebaseConstants.Node.USERS)
                .child(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId())
                .child(FirebaseConstants.Node.HAS_RATED)
                .setValue(true);
    }


    @Override
    public boolean areCarrierRatingsEnabled() {
        // Reads the carrier_ratings_enabled Remote Config flag, with false given as the default
        // value.
        return new FirebaseRemoteConfigManager()
                .withRemoteParam("carrier_ratings_enabled")
                .withDefaultValue(false)
                .fetchBoolean();
    }

    /**
     * Tasks.await blocks the calling thread until the read completes and throws if called on the
     * main thread, so callers must run this in the background. Null is returned both when the node
     * is absent and when the read fails.
     */
    @Override
    public FirebaseCarrierRating getCarrierRatings(Carrier carrier) {
        final FirebaseCarrierRating carrierRatingReadable;
        try {
            carrierRatingReadable = Tasks.await(getCarrierRatingsTask(carrier));
        } catch (ExecutionException | InterruptedException e) {
            Timber.d(e, "getCarrierRatings error");
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException cleared, so code
                // further up the stack can still see the interruption.
                Thread.currentThread().interrupt();
            }
            return null;
        }
        return carrierRatingReadable;
    }

    @Override
    public List<QuestionReadable> getQuestionsByUserAndCarrier(WeplanAccount user, Carrier carrier) {
        List<QuestionReadable> questionReadables;
        try {
            // Blocks in the same way as getCarrierRatings; a failed or interrupted read yields
            // null instead of an empty list, so callers must handle both cases.
            questionReadables = Tasks.await(getQuestionsTask(user, carrier));
        } catch (ExecutionException | InterruptedException e) {
            Timber.d(e, "Data received getQuestions error");
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            questionReadables = null;
        }
        Timber.d("Data received getQuestions finished");
        return questionReadables;

    }

    @Override
    public boolean hasUserRated(WeplanAccount user) {
        try {
            // The task never completes with null, because its listener replaces a missing value
            // with false.
            boolean userHasRated = Tasks.await(getHasUserRatedTask(user));
            return userHasRated;
        } catch (ExecutionException | InterruptedException e) {
            Timber.d(e, "hasUserRated error");
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // A failed read reports false, the same result as for a user who has not rated.
            return false;
        }

    }

    @Override
    public void rateQuestion(QuestionWithRatingsReadable question,
                             WeplanAccount user,
                             Carrier carrier,
                             boolean areAllQuestionsRated) {
        Timber.d("Question %s new rating %s",
                question.getTitle(), question.getCurrentRating());
        // Stores this user's answer for the question under the user's carrier answers, which
        // getQuestionsTask later reads back; the write is started but not awaited.
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseConstants.Node.WEPLAN_CARRIER_RATINGS)
                .child(FirebaseConstants.Node.USERS)
                .child(FirebaseConstants.IdPrefixes.ACCOUNT + user.getId())
                .child(FirebaseConstants.Node.CARRIERS)
                .child(FirebaseConstants.IdPrefixes.CARRIER + carrier.getId())
                .child(FirebaseConstants.Node.ANSWERS)
                .child(question.getId())
                .setValue(question.getCurrentRating());

        // The hasRated flag is set only when the caller says this rating completes the set, and it
        // is never cleared here.
        if (areAllQuestionsRated) {
            updateHasRatedValue(user);
        }

        // Then updates the shared aggregate, where areAllQuestionsRated also decides whether
        // completedByCount grows.
        updateCarrierQuestionCounters(user, carrier, question, areAllQuestionsRated);
    }
}
