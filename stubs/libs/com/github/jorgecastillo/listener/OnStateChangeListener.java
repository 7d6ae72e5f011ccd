// Stand-in for FillableLoader (com.github.jorgecastillo): no registry here serves it; only what this project calls.
package com.github.jorgecastillo.listener;

/** Told each time the loader changes state: 0 not started (after reset), 1 tracing, 2 filling, 3 finished. */
public interface OnStateChangeListener {

    void onStateChange(int state);
}
