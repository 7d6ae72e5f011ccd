/*
 * Drives a day-by-day pager for one app within a period. loadData builds the list of days, picks
 * the current day (today if it is listed, otherwise the last listed day), draws it and tells the
 * view to load the pager at that index. Page changes come back through onAppPageSelected, which
 * updates currentDay and the next and previous buttons. goToNextDay and goToPreviousDay only ask
 * the view to move the page, so currentDay changes only after that callback. onCreate and
 * onLoadInfoCompleted handle the app icon and title apart from the days, and screen views and
 * clicks go to TrackerManager.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import android.view.View;

import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppDetailView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppMainInfo;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class StatisticsAppDetailPresenter extends MvpBasePresenter<StatisticsAppDetailView> {

    private final TrackerManager trackerManager;

    private List<DateTime> days;
    private DateTime currentDay;

    private final Interval period;
    private final String appPackage;

    public StatisticsAppDetailPresenter(TrackerManager trackerManager, Interval period, String appPackage) {
        this.trackerManager = trackerManager;
        // Starts empty, so getDaysCount returns 0 and getDayByPagerPosition returns null before
        // loadData runs.
        this.days = Collections.emptyList();
        this.period = period;
        this.appPackage = appPackage;
    }

    /**
     * Hides the button for any direction that has no further day; a single-day list, where
     * position 0 is both first and last, hides both buttons.
     */
    private void checkDayButtonsVisibility(final int position) {
        if(isFirstDay(position) && isLastDay(position)) {
            getView().setNextDayButtonVisibility(View.INVISIBLE);
            getView().setPreviousDayButtonVisibility(View.INVISIBLE);
        } else if(isLastDay(position)) {
            getView().setNextDayButtonVisibility(View.INVISIBLE);
            getView().setPreviousDayButtonVisibility(View.VISIBLE);
        } else if(isFirstDay(position)) {
            getView().setNextDayButtonVisibility(View.VISIBLE);
            getView().setPreviousDayButtonVisibility(View.INVISIBLE);
        } else {
            getView().setNextDayButtonVisibility(View.VISIBLE);
            getView().setPreviousDayButtonVisibility(View.VISIBLE);
        }
    }

    private void fillDaysArray() {
        // The period start is always added, even when it lies in the future. Later days are added
        // while they are before the period end and not after now. Example: start Monday 00:00, end
        // Thursday 00:00 and now Wednesday noon give Monday, Tuesday and Wednesday.
        days = new ArrayList<>();

        final DateTime start = period.getStart();
        DateTime day = start;
        days.add(day);
        day = day.plusDays(1);
        while (day.isBefore(period.getEnd()) && !day.isAfterNow()) {
            days.add(day);
            day = day.plusDays(1);
        }

    }

    private void goToDayByPagerPosition(int pagerPosition) {
        this.currentDay = days.get(pagerPosition);
        getView().drawDay(currentDay);
        checkDayButtonsVisibility(pagerPosition);
    }

    private boolean isFirstDay(int position) {
        return position == 0;
    }

    private boolean isLastDay(int position) {
        return position == days.size()-1;
    }

    private void loadDays() {
        if(period != null) {
            fillDaysArray();
            setCurrentDay();
            getView().drawDay(currentDay);
            getView().loadViewPager();
            int currentPosition = days.indexOf(currentDay);
            getView().setCurrentPage(currentPosition);

            // Buttons for other positions are set in goToDayByPagerPosition, which runs from
            // onAppPageSelected.
            if(currentPosition == 0) {
                checkDayButtonsVisibility(currentPosition);
            }
        }
    }

    /**
     * An existing currentDay is kept, so a reload does not move the user. When the view is
     * detached, the search for today is skipped and the last day is used.
     */
    private void setCurrentDay() {
        final int daysCount = getDaysCount();

        if(isViewAttached()) {
            int currentPosition = 0;
            // Compares both dates at the start of the day, so a list entry that carries a time of
            // day still matches today.
            while (currentPosition < daysCount && currentDay == null) {
                DateTime dayInListWithinTime = days.get(currentPosition).withTimeAtStartOfDay();
                DateTime todayWithTime = DateTime.now().withTimeAtStartOfDay();
                if (dayInListWithinTime.compareTo(todayWithTime) == 0) {
                    currentDay = days.get(currentPosition);
                }
                currentPosition++;
            }
        }
        // Today is not in the list, or the view was detached, so the last listed day is used; it
        // exists because fillDaysArray always adds at least the start.
        if(currentDay == null) {
            currentDay = days.get(days.size() - 1);
        }
    }

    private void trackEvent(final String action, final String label) {
        final String SCREEN_NAME = "s_statistics_app_detail";
        trackerManager.sendEvent(SCREEN_NAME, action, label);
    }

    private void trackScreen() {
        trackerManager.sendScreen("statistics", "s_statistics_app_detail");
    }

    public String getAppPackage() {
        return appPackage;
    }

    public DateTime getDayByPagerPosition(int currentPosition) {
        // Returns null for any position at or past the end instead of throwing; negative positions
        // are not checked.
        return !days.isEmpty() && days.size() > currentPosition ? days.get(currentPosition) : null;
    }

    public int getDaysCount() {
        return days.size();
    }

    public void goToNextDay() {
        if(isViewAttached()) {
            trackEvent("click", "stats_sms_next_day");

            // Only requests the page change; currentDay and the buttons update when
            // onAppPageSelected runs for the new page. Past the last day nothing happens.
            int currentPosition = days.indexOf(currentDay);
            currentPosition++;
            if (!days.isEmpty() && days.size() > currentPosition) {
                getView().setCurrentPage(currentPosition);
            }
        }
    }

    public void goToPreviousDay() {
        if(isViewAttached()) {
            trackEvent("click", "stats_sms_previous_day");

            int currentPosition = days.indexOf(currentDay);
            currentPosition--;
            if (!days.isEmpty() && currentPosition >= 0) {
                getView().setCurrentPage(currentPosition);
            }
        }
    }

    public void loadData() {
        if(isViewAttached()) {
            loadDays();
        }
    }

    public void onAppPageSelected(int position) {
        if(isViewAttached()) {
            goToDayByPagerPosition(position);
        }
    }

    public void onCreate() {
        if(isViewAttached()) {
            trackScreen();
            getView().launchLoadAppInfoTask(appPackage);
        }
    }

    /**
     * result must not be null, since its icon and name are read directly.
     */
    public void onLoadInfoCompleted(AppMainInfo result) {
        if(isViewAttached()) {
            getView().loadAppIcon(result.getAppIcon());
            getView().setTitle(result.getName());
        }
    }


}
