/*
 * Runs the carrier rating screen: it paints the header, loads the questions, saves each new rating
 * and switches the accept button on or off. The user and carrier are looked up once in the
 * constructor and passed to both use cases. loadQuestions shows loading, and the use case's
 * callback turns the results into RatingQuestion items, then shows content or the empty view and
 * hides loading. onQuestionRatingChanged sends one rating together with the caller's all-rated
 * flag. The update callback then enables or disables accept. getView never returns null; once the
 * view is detached it returns a view that does nothing, so late callbacks have no effect.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierQuestions;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.SetCarrierQuestionsRating;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.CarrierRatingView;
import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.RatingQuestion;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CarrierRatingPresenter extends MvpBasePresenter<CarrierRatingView> {
    private final TrackerManager trackerManager;
    private final GetCarrierQuestions getQuestionsUseCase;
    private final SetCarrierQuestionsRating setCarrierQuestionsRatingUseCase;
    private final WeplanAccount user;
    private final Carrier carrier;

    public CarrierRatingPresenter(TrackerManager trackerManager, GetCarrierQuestions getQuestionsUseCase, SetCarrierQuestionsRating setCarrierQuestionsRatingUseCase) {
        this.trackerManager = trackerManager;
        this.getQuestionsUseCase = getQuestionsUseCase;
        this.setCarrierQuestionsRatingUseCase = setCarrierQuestionsRatingUseCase;
        // Both values are read once here, so every later load and save uses the same user and
        // carrier.
        this.user = WeplanAccount.getCurrent();
        // This is null when no plan is active; loadQuestions then shows the empty view.
        carrier = getCurrentCarrier();
    }

    /**
     * A question counts as rated from 1 star up. An empty list would give true, but the only
     * caller passes non-empty lists.
     */
    private boolean areAllQuestionsRated(List<RatingQuestion> questions) {
        int questionsCount = questions.size();
        boolean areAllRated = true;

        for (int index = 0; areAllRated && index < questionsCount; index++)
            areAllRated = questions.get(index).getCurrentRating() >= 1;

        return areAllRated;
    }

    @Nullable
    private Carrier getCurrentCarrier() {
        Carrier result = null;
        RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();

        if (currentRelationLinePlan != null) {
            BasePlan activePlan = currentRelationLinePlan.getActivePlan();
            if (activePlan != null) {

                Carrier carrier = activePlan.getCarrier();
                carrier.refresh();
                result = carrier;
            }
        }

        return result;
    }

    /**
     * Accept is only enabled here, never disabled, so a partly rated list leaves the button in
     * whatever state the view set. hideLoading runs in both branches to close the loading shown by
     * loadQuestions.
     */
    private void onLoadQuestionsCompleted(List<RatingQuestion> questions) {
        if(questions.isEmpty()) {
            getView().showEmptyView();
        } else {
            getView().showContent();
            getView().setData(questions);

            if (areAllQuestionsRated(questions))
                getView().enableAcceptButton();
        }

        getView().hideLoading();
    }

    private void paintHeader() {
        // The carrier is looked up again here instead of reading the field, so the header uses a
        // freshly refreshed carrier.
        Carrier carrier = getCurrentCarrier();
        if (carrier != null) {
            getView().setHeaderColours(carrier.getForeColor(), carrier.getBackColor());
            // The default is an image header. The branches below switch back to text when no image
            // can be shown.
            getView().hideHeaderText();
            getView().showToolbarImage();

            // Only a non-zero contractible type uses the image URL. With type 0 the name is shown
            // even when a URL exists, and with another type an empty URL also falls back to the
            // name.
            if (carrier.getContractibleType() != 0) {
                if (!TextUtils.isEmpty(carrier.getUrlImage())) {
                    getView().setHeaderImageFromURL(carrier.getUrlImage());
                } else {
                    getView().showHeaderText();
                    // toUpperCase uses the device's default locale.
                    getView().setToolbarHeaderText(carrier.getName().toUpperCase());
                }
            } else {
                getView().showHeaderText();
                getView().setToolbarHeaderText(carrier.getName().toUpperCase());
            }

            getView().setToolbarBackgroundColor(carrier.getBackColor());
        }
    }

    private void trackEvent(String eventName) {
        trackerManager.sendEvent("s_carrier_rating", eventName);
    }

    private void trackScreen() {
        trackerManager.sendScreen("carrier_rating", "s_carrier_rating");
    }

    public void loadQuestions() {
        // Each path below ends in onLoadQuestionsCompleted, which hides this loading.
        getView().showLoading();
        // Without a carrier there are no questions to read, so the empty view is shown.
        if (carrier == null) {
            onLoadQuestionsCompleted(new ArrayList<RatingQuestion>());
            return;
        }
        this.getQuestionsUseCase.getQuestionList(this.user, this.carrier, new GetQuestionListCallback());
    }

    public void onAcceptClicked() {
        trackEvent("carrier_rating_accept");
        // The event is sent before closing, while the view is still there.
        getView().closeView();
    }

    public void onCreate() {
        // Runs once per screen creation: the screen is tracked before the header is painted.
        trackScreen();
        paintHeader();
    }

    /**
     * The caller works out areAllQuestionRated. The result comes back through
     * UpdateCarrierQuestionCallBack, which enables or disables accept.
     */
    public void onQuestionRatingChanged(RatingQuestion question, boolean areAllQuestionRated) {
        Timber.d("Question %s new rating %s", question.getTitle(), question.getCurrentRating());

        this.setCarrierQuestionsRatingUseCase.updateCarrierQuestionRating(question, user, carrier, areAllQuestionRated, new UpdateCarrierQuestionCallBack());
    }

    @NonNull
    @Override
    public CarrierRatingView getView() {
        // super.getView is null while no view is attached, so a no-op view takes its place.
        CarrierRatingView view = super.getView();
        if (view != null) {
            return view;
        } else {
            return new EmptyCarrierRatingView();
        }
    }

    /**
     * Gets the all-rated result from the update use case and sets the accept button to match.
     */
    private void onQuestionRatingChanged(boolean isValid) {
        if(isValid) {
            getView().enableAcceptButton();
        } else {
            getView().disableAcceptButton();
        }
    }

    /**
     * Used only when the presenter has no view; every method ignores its call, so callbacks that
     * arrive late do not crash.
     */
    private class EmptyCarrierRatingView implements CarrierRatingView {

        @Override
        public void loadData(boolean pullToRefresh) {

        }

        @Override
        public void showError(Throwable e, boolean pullToRefresh) {

        }

        @Override
        public void closeView() {

        }

        @Override
        public void disableAcceptButton() {

        }

        @Override
        public void enableAcceptButton() {

        }

        @Override
        public void hideHeaderText() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void hideToolbarImage() {

        }

        @Override
        public void setData(List<RatingQuestion> questions) {

        }

        @Override
        public void setHeaderColours(int foreColor, int backColor) {

        }

        @Override
        public void setHeaderImageFromURL(String url) {

        }

        @Override
        public void setToolbarBackgroundColor(int foreColor) {

        }

        @Override
        public void setToolbarHeaderText(String headerText) {

        }

        @Override
        public void showContent() {

        }

        @Override
        public void showEmptyView() {

        }

        @Override
        public void showHeaderText() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showLoading(boolean pullToRefresh) {

        }

        @Override
        public void showToolbarImage() {

        }
    }

    private class UpdateCarrierQuestionCallBack implements SetCarrierQuestionsRating.CallBacks.QuestionRatingCallback {
        @Override
        public void carrierQuestionUpdated(boolean areAllQuestionRated) {
            onQuestionRatingChanged(areAllQuestionRated);
        }
    }

    private class GetQuestionListCallback implements GetCarrierQuestions.CallBacks.QuestionListCallback {

        /**
         * A null list gives an empty result, which leads to the empty view instead of a crash.
         */
        private List<RatingQuestion> parseQuestionReadableList(List<QuestionReadable> questionReadables) {
            List<RatingQuestion> result = new ArrayList<>();

            if (questionReadables != null)
                for (QuestionReadable questionReadable : questionReadables)
                    result.add(new RatingQuestion(questionReadable));

            return result;
        }

        @Override
        public void questionListLoaded(List<QuestionReadable> questions) {
            onLoadQuestionsCompleted(parseQuestionReadableList(questions));
        }
    }
}
