/*
 * Shows short bottom toasts through one cached Toast, so a new message replaces the shown text
 * instead of queueing another toast.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ViewUtil {
	private static Toast mToast;

	public static void showTipsToast(Context context, String inf) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), null,
					Toast.LENGTH_SHORT);
		}
		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		mToast.setText(inf);
		mToast.show();
	}
}
