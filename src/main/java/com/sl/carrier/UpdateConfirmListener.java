/*
 * Click listener that has UpdateActivity open its download dialog, whichever view was tapped.
 */
package com.sl.carrier;

import android.view.View;

class UpdateConfirmListener implements View.OnClickListener {

    final UpdateActivity activity;

    UpdateConfirmListener(UpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDownloadDialog();
    }
}
