/*
 * Shows a long, centred toast built from the dialog_alarm_ui layout. The constructor inflates the
 * view and wraps it in a separate inner Toast. setMessage writes to that view's noticeText, and
 * show displays the inner toast, so setMessage must come before show.
 */
package com.sl.carrier.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sl.carrier.R;

public class NoticeToast extends Toast {

	private Context context;
	private TextView noticeText;
	private Toast toast;

	public NoticeToast(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_alarm_ui, null);
		noticeText = (TextView) contentView.findViewById(R.id.noticeText);

		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(contentView);
	}

	public void setMessage(String s) {
		noticeText.setText(s);
	}

	@Override
	public void show() {
		toast.show();
	}

}
