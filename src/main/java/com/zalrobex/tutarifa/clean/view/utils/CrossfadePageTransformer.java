/*
 * Animates ViewPager pages that lie less than one page width from the centre. Each call binds the
 * page's subviews into the shared fields and pins the page in place by cancelling the pager's
 * offset. It then fades the container, heading and body text, and slides the heading, text and
 * illustration items sideways by shares of the page width. Binding must run before these steps,
 * and ids the page lacks bind to null, so every step skips them.
 */
package com.zalrobex.tutarifa.clean.view.utils;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.nineoldandroids.view.ViewHelper;

public class CrossfadePageTransformer implements ViewPager.PageTransformer {

  @Nullable @BindView(R.id.welcome_fragment) View fragment;
  @Nullable @BindView(R.id.heading) View headerText;
  @Nullable @BindView(R.id.content) View contentText;

  @Nullable @BindView(R.id.welcome_main_ball1) View welcomeMainBall1;
  @Nullable @BindView(R.id.welcome_chat) View welcomeChat;
  @Nullable @BindView(R.id.welcome_sms) View welcomeSms;
  @Nullable @BindView(R.id.welcome_wifi) View welcomeWifi;
  @Nullable @BindView(R.id.welcome_phone) View welcomePhone;

  @Nullable @BindView(R.id.welcome_main_ball2) View welcomeMainBall2;
  @Nullable @BindView(R.id.welcome_calculator) View welcomeCalculator;
  @Nullable @BindView(R.id.welcome_lens) View welcomeLens;
  @Nullable @BindView(R.id.welcome_coins) View welcomeCoins;

  @Nullable @BindView(R.id.welcome_main_ball3) View welcomeMainBall3;
  @Nullable @BindView(R.id.welcome_clock) View welcomeClock;
  @Nullable @BindView(R.id.welcome_speaker) View welcomeSpeaker;
  @Nullable @BindView(R.id.welcome_calendar) View welcomeCalendar;

  @Nullable @BindView(R.id.welcome_pig) View welcomePig;
  @Nullable @BindView(R.id.welcome_coin) View welcomeCoin;

  /**
   * Divisors of the page width: a larger value gives a smaller offset. With a 1080 px page at
   * position 0.5, NORMAL gives 540, FAST 450 and FASTEST 270.
   */
  private class AnimationSpeed {
    private static final float NORMAL = 1F;
    private static final float FAST = 1.2F;
    private static final float FASTEST = 2F;
  }

  private void animateCalculatorItem(View view, float position) {
    animateItemX(view, welcomeCalculator, position, AnimationSpeed.FAST);
  }

  private void animateCalendarItem(View view, float position) {
    animateItemX(view, welcomeCalendar, position, AnimationSpeed.FASTEST);
  }

  private void animateChatItem(View view, float position) {
    animateItemX(view, welcomeChat, position, AnimationSpeed.FAST);
  }

  private void animateClockItem(View view, float position) {
    animateItemX(view, welcomeClock, position, AnimationSpeed.FAST);
  }

  /**
   * This is the only item moved on both axes. At position 0.5 on a 1080 by 1920 px page it slides
   * 450 px right and, through the negated position, 800 px up.
   */
  private void animateCoinItem(View view, float position) {
    animateItemX(view, welcomeCoin, position, AnimationSpeed.FAST);
    animateItemY(view, welcomeCoin, position, AnimationSpeed.FAST);
  }

  private void animateCoinsItem(View view, float position) {
    animateItemX(view, welcomeCoins, position, AnimationSpeed.FASTEST);
  }

  private void animateContentText(View view, float position) {
    if (contentText != null) {
      ViewHelper.setTranslationX(contentText, view.getWidth() * position);
      ViewHelper.setAlpha(contentText, 1 - Math.abs(position));
    }
  }

  private void animateFragment(float position) {
    if (fragment != null) {
      // Opacity falls linearly with distance from the centre, for example 0.75 at position 0.25
      // and 0 at a full page width.
      ViewHelper.setAlpha(fragment, 1 - Math.abs(position));
    }
  }

  /**
   * All four groups run on every page, and a group whose views the current page lacks does nothing
   * because its fields are null.
   */
  private void animateFragment1Items(View view, float position) {
    animateMainBall1(view, position);
    animateChatItem(view, position);
    animateWifiItem(view, position);
    animateSmsItem(view, position);
    animatePhoneItem(view, position);
  }

  private void animateFragment2Items(View view, float position) {
    animateMainBall2(view, position);
    animateCalculatorItem(view, position);
    animateCoinsItem(view, position);
    animateLensItem(view, position);
  }

  private void animateFragment3Items(View view, float position) {
    animateMainBall3(view, position);
    animateClockItem(view, position);
    animateCalendarItem(view, position);
    animateSpeakerItem(view, position);
  }

  private void animateFragment4Items(View view, float position) {
    animatePigItem(view, position);
    animateCoinItem(view, position);
  }

  private void animateHeaderText(View view, float position) {
    if (headerText != null) {
      // Shifts by the full width times position, matching the page's cancelling shift, so the
      // heading moves with the pager's normal scroll while the page itself stays put.
      ViewHelper.setTranslationX(headerText, view.getWidth() * position);
      ViewHelper.setAlpha(headerText, 1 - Math.abs(position));
    }
  }

  /**
   * The offset is width divided by velocity times position, so an item with a divisor above 1
   * moves less than the heading and lags behind it.
   */
  private void animateItemX(View view, View welcomeItemView, float position, float velocity) {
    if (welcomeItemView != null) {
      ViewHelper.setTranslationX(welcomeItemView, view.getWidth() / velocity * position);
    }
  }

  private void animateItemY(View view, View welcomeItemView, float position, float velocity) {
    if (welcomeItemView != null) {
      ViewHelper.setTranslationY(welcomeItemView, view.getHeight() / velocity * -position);
    }
  }

  private void animateLensItem(View view, float position) {
    animateItemX(view, welcomeLens, position, AnimationSpeed.FAST);
  }

  private void animateMainBall1(View view, float position) {
    if (welcomeMainBall1 != null) {
      ViewHelper.setTranslationX(welcomeMainBall1, view.getWidth() * position);
    }
  }

  private void animateMainBall2(View view, float position) {
    if (welcomeMainBall2 != null) {
      ViewHelper.setTranslationX(welcomeMainBall2, view.getWidth() * position);
    }
  }

  private void animateMainBall3(View view, float position) {
    if (welcomeMainBall3 != null) {
      ViewHelper.setTranslationX(welcomeMainBall3, view.getWidth() * position);
    }
  }

  /**
   * Moves the page by minus width times position, for example 540 px left at position 0.5 on a
   * 1080 px page, which holds it on screen while its children move.
   */
  private void animatePage(View view, float position) {
    ViewHelper.setTranslationX(view, view.getWidth() * -position);
  }

  private void animatePhoneItem(View view, float position) {
    animateItemX(view, welcomePhone, position, AnimationSpeed.FAST);
  }

  private void animatePigItem(View view, float position) {
    animateItemX(view, welcomePig, position, AnimationSpeed.FAST);
  }

  private void animateSmsItem(View view, float position) {
    animateItemX(view, welcomeSms, position, AnimationSpeed.FAST);
  }

  private void animateSpeakerItem(View view, float position) {
    animateItemX(view, welcomeSpeaker, position, AnimationSpeed.FAST);
  }

  private void animateWifiItem(View view, float position) {
    animateItemX(view, welcomeWifi, position, AnimationSpeed.FASTEST);
  }

  @Override public void transformPage(View view, float position) {
    // Rebinding on each call points the fields at this page's views; without it the steps would
    // move the views of whichever page was bound earlier.
    ButterKnife.bind(this, view);
    // Pages at or beyond one full width are left unchanged and keep the values last set on them.
    if (position > -1 && position < 1) {
      animatePage(view, position);
      // At exactly 0 every view is set back to its place, fully shown.
      animateFragment(position);
      animateHeaderText(view, position);
      animateContentText(view, position);

      animateFragment1Items(view, position);
      animateFragment2Items(view, position);
      animateFragment3Items(view, position);
      animateFragment4Items(view, position);
    }
  }
}
