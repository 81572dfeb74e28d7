/*
 * Creates and shows a progress dialog right away, with either fixed text or text read from a
 * string resource id, and returns it so the caller can dismiss it later.
 */
package com.velneren.framework.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	
	public static ProgressDialog showLoadingDialog(Context context)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("loadding");
		dialog.show();

		return dialog;
	}
	
	public static ProgressDialog showDialog(Context context,int message_id)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getText(message_id));
		dialog.show();

		return dialog;
	}
}
