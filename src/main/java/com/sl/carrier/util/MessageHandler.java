/*
 * A Handler that only passes messages on to the default Handler handling.
 */
package com.sl.carrier.util;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler  {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

    }
}
