/*
 * Shows a two-button dialog for a signed-out user, built with the app's CustomDialog builder.
 * Cancel only closes it, while the confirm button closes it and opens LoginActivity.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velneren.logistics.driver.activity.LoginActivity;
import com.velneren.logistics.driver.widget.CustomDialog;

/**
 * 司机端的对话框工具（框架里的 DialogUtil 没有登录提示）。
 */
public class DialogUtil {

	/**
	 * 未登录时提示，确认后打开登录页。
	 */
	public static void showLoginAlertDialog(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您还没有登录，请先登录");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Started from the passed context with no extra flags, so callers should pass an
				// Activity, which the dialog also needs for its window.
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
		builder.create().show();
	}
}
