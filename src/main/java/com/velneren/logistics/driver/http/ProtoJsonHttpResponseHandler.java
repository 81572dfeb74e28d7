/*
 * Base for JSON response handlers. It can show a waiting dialog from onStart to onFinish, and it
 * toasts a network-failure message on both failure callbacks. Subclasses check a server result
 * code with isResultOK, which sends any code other than CommonResult.OK to ErrorDealUtil and a
 * toast; success handling is left to subclasses.
 */
package com.velneren.logistics.driver.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.velneren.framework.utils.ErrorDealUtil;
import com.velneren.framework.view.MyProgressDialog;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class ProtoJsonHttpResponseHandler extends
		JsonHttpResponseHandler {

	Context mContext;
	MyProgressDialog loadingDialog;

	public ProtoJsonHttpResponseHandler(Context c) {
		mContext = c;
	}

	/**
	 * c must be non-null here, because its resources are read to build the dialog text. With
	 * isLoading false, no dialog exists and onStart and onFinish do nothing.
	 */
	public ProtoJsonHttpResponseHandler(Context c, boolean isLoading) {
		mContext = c;
		if (isLoading) {
			loadingDialog = new MyProgressDialog(c, c.getResources().getString(
					R.string.hold_on));
		}
	}

	@Override
	public void onStart() {
		if (loadingDialog != null) {
			// Any exception from showing is printed and swallowed, so the request continues
			// without the dialog.
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONObject errorResponse) {

		if (mContext != null) {
			Toast.makeText(mContext, R.string.network_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {

		if (mContext != null) {
			Toast.makeText(mContext, R.string.network_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFinish() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected boolean isResultOK(int code, String msg) {
		if (code != CommonResult.OK) {
			dealError(code, msg);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * After ErrorDealUtil has handled the code, shows the server's msg when it is non-empty, and a
	 * generic unknown-failure string otherwise.
	 */
	protected void dealError(int retCode, String msg) {
		ErrorDealUtil.getInstance().dealError(retCode, mContext);

		if (!TextUtils.isEmpty(msg)) {
			Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast.makeText(mContext, R.string.service_unknow_fail,
					Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
