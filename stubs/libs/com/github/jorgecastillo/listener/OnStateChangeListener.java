// Stand-in for FillableLoader (com.github.jorgecastillo): no registry here serves it; only what this project calls.
package com.github.jorgecastillo.listener;

/** Told each time the loader changes state (see FillableLoader's STATE_ constants). */
public interface OnStateChangeListener {

    void onStateChange(int state);
}
