/*
 * Registers a new account from a phone number, an SMS code and a password typed twice. The verify
 * button checks the phone locally, then asks the server to send a code and starts a one-minute
 * countdown. While the activity is started, an SMS receiver pulls a six-digit code out of incoming
 * messages into the code field. The register button validates the whole form, then posts phone,
 * password and code. On success it stores the returned user id, opens RenZhengActivity, logs a
 * statistics event and finishes.
 */
package com.velneren.logistics.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.AlarmOrder;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.TimeButton;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

	private RelativeLayout btn_back;

	private TimeButton verifyButton;

	private ScrollView scrollView;
	private EditText register_phone;
	private EditText register_pwd;
	private EditText register_pwd1;
	private RelativeLayout regist;

	private AlarmOrder user;

	private JsonGenerator jsonGenerator = null;

	String warning = null;

	CommonResult commonResult = new CommonResult();

	ObjectMapper mapper = new ObjectMapper();
	String registphone;
	int checkPhone;
	String registpwd;
	String registpwd1;

	private EditText smsCode;
	private CheckBox licenceCb;
	/**
	 * Matches the SMS_RECEIVED broadcast. onCreate raises its priority to Integer.MAX_VALUE before
	 * onStart registers the receiver, which asks to get the ordered broadcast ahead of
	 * lower-priority receivers.
	 */
	private IntentFilter intentFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");
	private smsBroadcastReceiver smsBR = new smsBroadcastReceiver();
	String smscode;
	/**
	 * Six digits with no digit directly before or after. "Code 123456." yields "123456", while
	 * "1234567" yields no match, because every six-digit run touches another digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		regist = (RelativeLayout) findViewById(R.id.regist);
		regist.setOnClickListener(this);
		btn_back = (RelativeLayout) findViewById(R.id.back);
		btn_back.setOnClickListener(this);

		// 发送验证短信
		verifyButton = (TimeButton) findViewById(R.id.btn_sms_verify);
		verifyButton.onCreate(savedInstanceState);
		verifyButton.setTextBefore("获取验证码");
		verifyButton.setOnClickListener(this);

		register_pwd = (EditText) findViewById(R.id.register_pwd);
		register_pwd1 = (EditText) findViewById(R.id.register_pwd1);

		register_pwd.setOnEditorActionListener(this);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_phone.setOnClickListener(this);
		smsCode = (EditText) findViewById(R.id.register_sms);
		smsCode.setOnClickListener(this);
		intentFilter.setPriority(Integer.MAX_VALUE);
    }

	protected void onStart() {
		super.onStart();
		// Registration here is paired with unregistration in onStop, so the receiver only fills
		// the field while the activity is started. An unpaired unregister would throw
		// IllegalArgumentException.
		registerReceiver(smsBR, intentFilter);
    }

	protected void onStop() {
		super.onStop();
		unregisterReceiver(smsBR);
    }

	// 匹配验证码
	public String patternCode(String patternContent) {
		// Returns the first bounded six-digit run, or null when the text is null, empty or has no
		// such run. The pattern is recompiled on each call.
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				patternCode = matcher.group();
			}
		}
		return patternCode;
	}

	/**
	 * 检测用户注册表单输入
	 * 
	 * @return 表单是否有效
	 */
	private boolean checkRegistForm() {
		// The checks have no else branches, so each later failure overwrites warning and focus.
		// The toast names the last failed rule in the order phone, code, password, confirmation.
		// For example, an empty phone with password "abc" reports "少于6位". The locals shadow the
		// fields of the same names; only smscode writes its field.
		boolean isValid = false;
		String warning = null;
		String registphone = register_phone.getText().toString().trim();
		String registpwd = register_pwd.getText().toString().trim();
		String registpwd1 = register_pwd1.getText().toString().trim();
		smscode = smsCode.getText().toString().trim();

		if (TextUtils.isEmpty(registphone)) {
			warning = "请输入手机号码";
			register_phone.requestFocus();
		}
		if (!isPhoneNumber(registphone)) {
			warning = "您输入的手机号不正确";
			register_phone.requestFocus();
		}
		if (TextUtils.isEmpty(smscode)) {
			warning = "请输入验证码";
			smsCode.requestFocus();
		}
		// Only the length is checked, so any six characters pass here. The server decides whether
		// the code is right.
		if (smscode.length() != 6) {
			warning = "您输入的验证码不正确";
			smsCode.requestFocus();
		}
		if (TextUtils.isEmpty(registpwd)) {
			warning = "请输入密码";
			register_pwd.requestFocus();
		}
		// Together with the next check, this bounds the trimmed password to 6–16 characters
		// inclusive.
		if (registpwd.length() < 6) {
			warning = "您输入的密码少于6位";
			register_pwd.requestFocus();
		}
		if (registpwd.length() > 16) {
			warning = "您输入的密码多于16位";
			register_pwd.requestFocus();
		}
		if (!registpwd.equals(registpwd1)) {
			warning = "您两次输入的密码不一致";
			register_pwd1.requestFocus();
		}

		if (warning != null) {
			Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean isPhoneNumber(String number) {
		// Requires exactly 11 digits whose first two are 13 through 18. "13812345678" passes;
		// "12812345678", "+8613812345678" and a 10-digit number fail.
		if (number.matches("^(13|15|18|17|14|16)[0-9]{9}$")) {
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// The phone is read on every click so the verify branch sees the current text, and
		// verify() reads it again.
		registphone = register_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_sms_verify:
			// An empty or malformed phone resets the button label and breaks out before
			// setTextAfter, so no countdown starts and no request is sent.
			if (TextUtils.isEmpty(registphone)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				verifyButton.setTextBefore("获取验证码");
				register_phone.requestFocus();
				break;
			}
			if (!isPhoneNumber(registphone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				register_phone.requestFocus();
				verifyButton.setTextBefore("获取验证码");
				break;
			}
			// The one-minute countdown is only started after the phone number passes both checks.
			verifyButton.setTextAfter("秒后重发").setLenght(TimeUtil.ONE_MINUTE);
			verify();
			break;

		case R.id.regist:
			// The keyboard is hidden using the register row's window token before the request, and
			// only when every form rule passed.
			if (checkRegistForm() != false) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(regist.getWindowToken(), 0);
				register();

			}
			break;
		default:
			break;
		}

	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void verify() {
		registphone = register_phone.getText().toString().trim();
		// The phone is sent with a check flag of 1. The response handler is built with this
		// activity.
		checkPhone = 1;
		MobileApi.verify(mContext, registphone, checkPhone,
				new ProtoJsonHttpResponseHandler(this, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						CommonResult result = CommonResult.parseFrom(response);
						Log.i("msg", "a|||" + (result == null ? null : result.getMessage()));
						// A null or rejected result restores the button's initial label. Only an
						// accepted one shows the "sent" toast.
						if (result == null
								|| !isResultOK(result.getCode(),
										result.getMessage())) {
							verifyButton.setTextBefore("获取验证码");
							return;
						} else {
							Toast.makeText(RegisterActivity.this, "发送成功",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	public void register() {
		registphone = register_phone.getText().toString().trim();
		registpwd = register_pwd.getText().toString().trim();
		smscode = smsCode.getText().toString().trim();

		// Sends the trimmed phone, password and code. The confirmation field is not sent; it was
		// only compared in checkRegistForm.
		MobileApi.Regist(mContext, registphone, registpwd, smscode,
				new ProtoJsonHttpResponseHandler(this, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.e("msg", response.toString());
						CommonResult result = CommonResult.parseFrom(response);
						if (result == null
								|| !isResultOK(result.getCode(),
										result.getMessage())) {
							return;

						} else {
							Toast.makeText(RegisterActivity.this, "注册成功",
									Toast.LENGTH_SHORT).show();
							// The user id from the result is stored before the next screen opens,
							// so that screen can read it.
							AccountHelper.storeUserId(mContext, result.getT());
							Intent intent = new Intent();
							intent.setClass(mContext, RenZhengActivity.class);
							mContext.startActivity(intent);
							// A "resign" statistics event carries the registered phone number.
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("phone", registphone);
							StatisUtil.onEvent(RegisterActivity.this, "resign", map);
							finish();
						}
					}
				});

	}

	private void fullScroll() {
		// The scroll is posted with a 200 ms delay, so it runs later on the UI thread rather than
		// during the current call.
		scrollView.postDelayed(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 200);
	}

	/**
	 * A non-static inner class, so onReceive can call patternCode and write smsCode on the
	 * enclosing activity.
	 */
	private class smsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each PDU in the "pdus" extra becomes one SmsMessage. The code field is overwritten
			// per message with a code, so the last one wins. A body without a six-digit code
			// leaves the field.
			Object[] objects = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] smsMessage = new SmsMessage[objects.length];
			for (int n = 0; n < objects.length; n++) {
				smsMessage[n] = SmsMessage.createFromPdu((byte[]) objects[n]);
				smsMessage[n].getOriginatingAddress();
				String content = smsMessage[n].getMessageBody();
				String code = patternCode(content);
				if (code != null) {
					smsCode.setText(code);
				}
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Returning false leaves the password field's editor action unconsumed, so the default IME
	 * handling still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
