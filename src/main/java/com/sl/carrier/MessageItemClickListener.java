/*
 * Handles a tap on a message row. If the message is unread, it first marks it read in memory and
 * in the "message" list kept by activity.prefs, and lowers the stored unread counter. It then
 * opens a screen by message type. Type "1" opens WebViewActivity on its form list, and type "2"
 * opens MessageNotifyActivity with this message. Any other type only updates the read state.
 */
package com.sl.carrier;

import android.content.Intent;
import android.view.View;

import com.sl.carrier.base.MessageBean;
import com.sl.carrier.util.PrefsUtil;

import java.util.List;

class MessageItemClickListener implements MessageAdapter.OnItemClickListener {

    final MessageActivity activity;

    MessageItemClickListener(MessageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        MessageBean messageBean = activity.messages.get(position);
        int unReadCount = activity.prefs.getInt("un_read_count", 0);
        if (messageBean.getReadStatus() == 0) {
            // The counter is lowered only while positive, so a stored 0 stays 0 and never goes
            // negative.
            if (unReadCount > 0) {
                //点击未读消息即视为已读
                activity.prefs.putInt("un_read_count", --unReadCount);
            }
            // The stored copy is matched by id. Only the first match is flipped, and then the
            // whole list is written back.
            List<MessageBean> messages = activity.prefs.getList("message", MessageBean.class);
            for (MessageBean messageOther : messages) {
                if (messageOther.getId() == messageBean.getId()) {
                    messageOther.setReadStatus(1);
                    break;
                }
            }
            activity.prefs.putList("message", messages);
            // The bean passed to MessageNotifyActivity below already has status 1, so that screen
            // skips its own counter decrement for it.
            messageBean.setReadStatus(1);
        }

        switch (messageBean.getType()) {
            case "1":
                Intent formIntent = new Intent(activity, WebViewActivity.class);
                formIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                formIntent.putExtra("formList", true);
                activity.startActivity(formIntent);
                break;
            case "2":
                Intent notifyIntent = new Intent(activity, MessageNotifyActivity.class);
                notifyIntent.putExtra("bean", messageBean);
                activity.startActivity(notifyIntent);
                break;
        }
    }
}
