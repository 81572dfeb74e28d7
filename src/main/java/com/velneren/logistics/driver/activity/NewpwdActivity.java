/*
 * Set-new-password screen: two entries are checked by checkNewPwdForm, and only when they pass is
 * the first one encrypted with EncryptUtil and sent through MobileApi.newpwd. A successful
 * response shows a toast, opens LoginActivity and closes this screen; any other outcome leaves the
 * user here to retry.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.EncryptUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置新密码
 * 
 */
public class NewpwdActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout sure;
	private EditText newpassword;
	private EditText newpassword2;
	private ImageView  navi_back;
	String pwd1;
	String pwd2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpwd);
        newpassword = (EditText) findViewById(R.id.new_pwd);
		newpassword2 = (EditText) findViewById(R.id.new_pwd2);
		sure = (RelativeLayout) findViewById(R.id.sure);
		sure.setOnClickListener(this);
}
	/**
	 * Checks stop at the first failure and focus the field concerned. Only the first entry's
	 * length is tested (6 to 16 characters after trimming), and the final equality check holds the
	 * second entry to the same range. Example: "abc12" fails as too short, while "abcdef" against
	 * "abcdeg" passes the length tests but fails as a mismatch.
	 */
	private boolean checkNewPwdForm() {
		String warning = null;
		pwd1 = newpassword.getText().toString().trim();
		pwd2 = newpassword2.getText().toString().trim();
		if (TextUtils.isEmpty(pwd1)) {
			warning = "请输入密码";
			newpassword.requestFocus();
		}
		else if (TextUtils.isEmpty(pwd2)) {
			warning = "请输入密码";
			newpassword2.requestFocus();
		}
         else if (pwd1.length()<6){
 			warning = "您输入的密码少于6位";
			newpassword.requestFocus();
          }
         else if (pwd1.length()>16){
 			warning = "您输入的密码多于16位";
			newpassword.requestFocus();}
         else if (!pwd1.equals(pwd2)){
          	warning = "两次输入的密码不一样";
			newpassword2.requestFocus();
         }
		if (warning != null) {
			Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure:
			if (checkNewPwdForm()) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sure.getWindowToken(), 0);

				String newpwds = newpassword.getText().toString().trim();
				// Only the encrypted form of the trimmed first entry is sent; the second entry
				// serves just for the equality check.
				String newpasswords = EncryptUtil.EncryptString(newpwds);
				String newpasswords2 = newpassword2.getText().toString().trim();
				MobileApi.newpwd(mContext, newpasswords,
						new ProtoJsonHttpResponseHandler(NewpwdActivity.this,
								true) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.e("msg", response.toString());
								CommonResult result = CommonResult
										.parseFrom(response);
								// A null parse result or a refused code keeps the screen open with
								// both entries intact.
								if (result != null) {
									if (isResultOK(result.getCode(),
											result.getMessage())) {

										Toast.makeText(NewpwdActivity.this,
												"设置成功", Toast.LENGTH_SHORT)
												.show();
										// Starts LoginActivity through mContext and then finishes,
										// so back from the login screen does not return here.
										Intent intent = new Intent();
										intent.setClass(NewpwdActivity.this.mContext,
												LoginActivity.class);
										NewpwdActivity.this.mContext.startActivity(intent);
										NewpwdActivity.this.finish();
									}
								}
							}
						});

			}
			break;
		default:
			break;
		}
	}
}
