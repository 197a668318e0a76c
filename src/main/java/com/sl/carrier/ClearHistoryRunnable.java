/*
 * Clears the back-and-forward history of the main activity's web view whenever it is run.
 */
package com.sl.carrier;

class ClearHistoryRunnable implements Runnable{

    final MainActivity activity;

    ClearHistoryRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.clearHistory();
    }
}
