/*
 * Click listener that finishes UpdateActivity, whichever view it is attached to.
 */
package com.sl.carrier;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final UpdateActivity activity;

    FinishClickListener(UpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();//直接退出
    }
}
