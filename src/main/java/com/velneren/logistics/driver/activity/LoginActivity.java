/*
 * Login screen that checks a phone number and password on the device, then submits them through
 * MobileApi.Login. Every tap goes through onClick. The login button runs checkLoginForm first and
 * calls login() only when every check passes, while back, forgot-password and register each leave
 * this screen with finish(). On a successful response the returned user id is saved with
 * AccountHelper, a "login" statistics event carrying the phone is recorded, and the activity
 * closes.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.AlarmOrder;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;

import java.util.HashMap;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout login;
	private TextView forget_pwd;
	private TextView  register_user;
	private EditText login_phone;
	private EditText login_pwd;;
	private String username;
	private String password;
	private String phone;
	private String pwd;
	CommonResult cr = new CommonResult();
	private AlarmOrder user;
	private ScrollView scrollView;
	ObjectMapper mapper = new ObjectMapper();
	private RelativeLayout back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
		login = (RelativeLayout) findViewById(R.id.login);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		register_user = (TextView) findViewById(R.id.register_user);
        
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		back= (RelativeLayout) findViewById(R.id.back);
		
		
		// The two EditTexts are registered too, but onClick has no case for their ids, so tapping
		// them falls through to default and does nothing more.
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		login_phone.setOnClickListener(this);
		login_pwd.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		register_user.setOnClickListener(this);
	}

	// 校验手机号和密码
	private boolean checkLoginForm() {
		// Checks run in a fixed order and stop at the first failure, so only one toast appears and
		// focus moves to the field that failed. Both inputs are trimmed, so "  abc123 " counts as
		// 6 characters, and accepted passwords have 6 to 16 characters inclusive. The trimmed
		// values are kept in username and password.
		String warning = null;
		username = login_phone.getText().toString().trim();
		password = login_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			warning = "请输入手机号码";
			login_phone.requestFocus();
		} else if (!isPhoneNumber(username)) {
			warning = "请输入正确的手机号";
			login_phone.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			warning = "请输入密码";
			login_pwd.requestFocus();
		}
         else if (password.length()<6){
 			warning = "您输入的密码少于6位";
			login_pwd.requestFocus();}
         else if (password.length()>16){
 			warning = "您输入的密码多于16位";
			login_pwd.requestFocus();}
		if (warning != null) {
			Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	
	// 判断用户名是否是手机号
	private boolean isPhoneNumber(String phone) {
		// Accepts exactly 11 digits whose first two are 13, 14, 15, 16, 17 or 18. "13812345678"
		// passes, while "12812345678" (wrong prefix) and "1381234567" (10 digits) fail, because
		// matches() tests the whole string.
		final String REGEX = "^(13|15|18|17|14|16)[0-9]{9}$";
		return phone.matches(REGEX);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			hideKeyboard();
			finish();
			break;
		case R.id.forget_pwd:
			// The forgot-password and register routes both finish this activity after starting the
			// next one, so going back from there does not reach this instance again.
			startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
			finish();
			break;
		case R.id.register_user:

			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			finish();
			break;
		case R.id.login:
			if (checkLoginForm()) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(login.getWindowToken(), 0);
				login();
			}
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active and a focused view in this
		// window has a window token; otherwise it does nothing.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	public void login() {
		// Reads both fields again, trimmed the same way, instead of using the values
		// checkLoginForm stored; callers are expected to check the form first, as onClick does.
		phone=login_phone.getText().toString().trim();
		pwd=login_pwd.getText().toString().trim();
		MobileApi.Login(mContext, phone,pwd,new ProtoJsonHttpResponseHandler(
				LoginActivity.this, true) {
			
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,
					JSONObject response) {
				Log.e("msg", response.toString());
				CommonResult result = CommonResult
						.parseFrom(response);
				// A null parse result or a code refused by isResultOK stores nothing and leaves
				// the screen open.
				if (result != null) {
					if (isResultOK(result.getCode(),
							result.getMessage())) {
						Toast.makeText(LoginActivity.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						//将用户ID保存
						AccountHelper.storeUserId(LoginActivity.this.mContext,
								result.getT());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("phone", phone);
						StatisUtil.onEvent(LoginActivity.this, "login",
								map);
						LoginActivity.this.finish();

					}
				}
			}
		
		});
	}

}
