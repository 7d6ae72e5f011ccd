/*
 * Fills the transformer's view fields from a page view by id and later clears them. The
 * constructor looks up each id with findViewById, which leaves a field null when the page has no
 * such view. unbind nulls every field and detaches the binding, and it may run only once.
 */
package com.zalrobex.tutarifa.clean.view.utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zalrobex.tutarifa.R;

public class CrossfadePageTransformer_ViewBinding implements Unbinder {
  private CrossfadePageTransformer target;

  /**
   * Each field takes the matching child of view, or null, and this replaces whatever a previous
   * page had bound.
   */
  @UiThread
  public CrossfadePageTransformer_ViewBinding(CrossfadePageTransformer target, View view) {
    this.target = target;

    target.fragment = view.findViewById(R.id.welcome_fragment);
    target.headerText = view.findViewById(R.id.heading);
    target.contentText = view.findViewById(R.id.content);
    target.welcomeMainBall1 = view.findViewById(R.id.welcome_main_ball1);
    target.welcomeChat = view.findViewById(R.id.welcome_chat);
    target.welcomeSms = view.findViewById(R.id.welcome_sms);
    target.welcomeWifi = view.findViewById(R.id.welcome_wifi);
    target.welcomePhone = view.findViewById(R.id.welcome_phone);
    target.welcomeMainBall2 = view.findViewById(R.id.welcome_main_ball2);
    target.welcomeCalculator = view.findViewById(R.id.welcome_calculator);
    target.welcomeLens = view.findViewById(R.id.welcome_lens);
    target.welcomeCoins = view.findViewById(R.id.welcome_coins);
    target.welcomeMainBall3 = view.findViewById(R.id.welcome_main_ball3);
    target.welcomeClock = view.findViewById(R.id.welcome_clock);
    target.welcomeSpeaker = view.findViewById(R.id.welcome_speaker);
    target.welcomeCalendar = view.findViewById(R.id.welcome_calendar);
    target.welcomePig = view.findViewById(R.id.welcome_pig);
    target.welcomeCoin = view.findViewById(R.id.welcome_coin);
  }

  @CallSuper @Override public void unbind() {
    CrossfadePageTransformer target = this.target;
    // A second call finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the transformer from holding this page's views.
    target.fragment = null;
    target.headerText = null;
    target.contentText = null;
    target.welcomeMainBall1 = null;
    target.welcomeChat = null;
    target.welcomeSms = null;
    target.welcomeWifi = null;
    target.welcomePhone = null;
    target.welcomeMainBall2 = null;
    target.welcomeCalculator = null;
    target.welcomeLens = null;
    target.welcomeCoins = null;
    target.welcomeMainBall3 = null;
    target.welcomeClock = null;
    target.welcomeSpeaker = null;
    target.welcomeCalendar = null;
    target.welcomePig = null;
    target.welcomeCoin = null;
  }
}
