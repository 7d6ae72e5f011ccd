/*
 * Operations the carrier rating presenter can drive on its screen: the accept button, the toolbar
 * header text, image and colours, closing, and the loading, empty and content states. It builds on
 * Mosby's load-content-error view, with a list of rating questions as the data.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating;

import com.zalrobex.tutarifa.clean.view.carrier_rating.viewmodel.RatingQuestion;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import java.util.List;

public interface CarrierRatingView extends MvpLceView<List<RatingQuestion>> {
    void closeView();

    void disableAcceptButton();

    void enableAcceptButton();

    void hideHeaderText();

    void hideLoading();

    void hideToolbarImage();

    void setHeaderColours(int txtColor, int bkColor);

    void setHeaderImageFromURL(String imageURL);

    void setToolbarBackgroundColor(int color);

    void setToolbarHeaderText(String text);

    @Override
    void showContent();

    void showEmptyView();

    void showHeaderText();

    void showLoading();

    void showToolbarImage();
}
