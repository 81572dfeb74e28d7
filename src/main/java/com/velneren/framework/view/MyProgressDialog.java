/*
 * Untitled dialog that shows the given message in my_progress_dialog; touches outside do not close
 * it, but Back still cancels it by default.
 */
package com.velneren.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.eunke.burroframework.R;

/**
 * 请求网络时显示的等待框：一个转圈和一行提示文字，没有标题
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, String message) {
		super(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_progress_dialog);
		TextView messageTV = (TextView) findViewById(R.id.progress_message);
		messageTV.setText(message);
		setCanceledOnTouchOutside(false);
	}
}
