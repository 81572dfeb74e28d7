/*
 * Runs the first step of password recovery: the user enters a mobile number, requests an SMS code,
 * types or receives that code, and a valid pair moves on to NewpwdActivity. Clicks go through
 * onClick, either to the local number checks plus verify() for the code request, or to
 * checkRegistForm() plus next() for submission. While the screen is started, an SMS receiver scans
 * incoming messages with patternCode() and fills the code field, so registration in onStart and
 * removal in onStop must stay paired.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.TimeButton;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TimeButton verifyButton;
	private RelativeLayout next;
	private EditText forgetphone;
	private TextView smsCode;
	private RelativeLayout back;	
	/**
	 * Matches incoming SMS broadcasts; onCreate raises its priority, and onCreate runs before
	 * onStart registers the filter.
	 */
	private IntentFilter intentFilter = new IntentFilter(
			"android.provider.Telephony.SMS_RECEIVED");
	private smsBroadcastReceiver smsReceiver = new smsBroadcastReceiver();
	CommonResult commonResult = new CommonResult();
	ObjectMapper mapper = new ObjectMapper();
	String forgetphones;
	String smsCodes;
	int checkPhone;
	/**
	 * Six digits not touching other digits: in "code 123456." it finds 123456, while a run such as
	 * 1234567 yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		verifyButton = (TimeButton) findViewById(R.id.btn_sms_verify);
		verifyButton.onCreate(savedInstanceState);
	    verifyButton.setTextBefore("获取验证码");
		verifyButton.setOnClickListener(this);

		next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		forgetphone = (EditText) findViewById(R.id.forgetphone);
		smsCode = (TextView) findViewById(R.id.forget_sms);
		// Highest priority, so this receiver is ordered ahead of lower-priority ones for the same
		// SMS broadcast; it must be set before registerReceiver uses the filter.
		intentFilter.setPriority(Integer.MAX_VALUE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		this.registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering a receiver that is not registered throws, so this relies on onStart having
		// registered it first.
		this.unregisterReceiver(smsReceiver);
	}

	/**
	 * Returns the first six-digit code in the text, or null when the text is null or empty or
	 * holds no code; the receiver ignores null results.
	 */
	public String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher m = p.matcher(patternContent);
			if (m.find()) {
				patternCode = m.group();
			}
		}
		return patternCode;

	}

	// 判断填写是否正确
	private boolean checkRegistForm() {
		boolean flag = false;

		String msg = null;
		// Checks run in order, and the first failure decides the toast and which field gets focus;
		// the trimmed values are also kept in fields. Only the code's length is checked here, not
		// its content, so the server judges whether it is right.
		forgetphones = forgetphone.getText().toString().trim();
		smsCodes = smsCode.getText().toString().trim();
		if (TextUtils.isEmpty(forgetphones)) {
			msg = "请输入手机号码";
			forgetphone.requestFocus();
		} else if (!isPhoneNumber(forgetphones)) {
			msg = "请输入正确的手机号";
			forgetphone.requestFocus();
		} else if (TextUtils.isEmpty(smsCodes)) {
			msg = "请输入验证码";
			smsCode.requestFocus();
		} else if (smsCodes.length() != 6) {
			msg = "您输入的验证码不正确";
			smsCode.requestFocus();
		}
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 验证手机号
	private boolean isPhoneNumber(String num) {
		// Accepts exactly 11 digits beginning 13 to 18: an 11-digit number starting 15 passes,
		// while a 10-digit one or one starting 12 fails.
		return num.matches("^(13|15|18|17|14|16)[0-9]{9}$");
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so the code-request branch sees the number currently typed.
		forgetphones = forgetphone.getText().toString().trim();
		switch (v.getId()) {		
		case R.id.back:
			hideKeyboard();
			finish();
			break;
		case R.id.next:
			if (checkRegistForm()) {
				// The keyboard is hidden through the next button's window before the request
				// starts.
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(this.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(next.getWindowToken(), 0);
				next();
			}
			break;
		case R.id.btn_sms_verify:
			if (TextUtils.isEmpty(forgetphones)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				// Resetting the before-text keeps the button showing its request label after a
				// rejected click.
				verifyButton.setTextBefore("获取验证码");
				forgetphone.requestFocus();
			} else if (!isPhoneNumber(forgetphones)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				forgetphone.requestFocus();
				verifyButton.setTextBefore("获取验证码");
			} else {
				// Only a valid number sets up the resend label and a one-minute length before the
				// code request is sent.
				verifyButton.setTextAfter("秒后重发").setLenght(TimeUtil.ONE_MINUTE);
				verify();
			}
			break;
		default:
			break;
		}
	}
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view and its window token may both be missing, for instance when nothing has
		// focus, so each is checked before hiding.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private class smsBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each PDU is one part of a message. A multi-part SMS is parsed part by part, and each
			// part with a code overwrites the code field; a part without one leaves it.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] smsMessage = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				byte[] pdu = (byte[]) pdus[i];
				smsMessage[i] = SmsMessage.createFromPdu(pdu);
				smsMessage[i].getOriginatingAddress();
				String messBody = smsMessage[i].getMessageBody();
				String code = patternCode(messBody);
				if (code != null) {
					smsCode.setText(code);
				}
			}
		}
	}

	private void next() {
		 // Fields are read again rather than reused from checkRegistForm, so the values on screen
		 // at this moment are what get sent.
		 forgetphones = forgetphone.getText().toString().trim();
		 smsCodes = smsCode.getText().toString().trim();
		 MobileApi.forgetpwdnext(mContext,forgetphones, smsCodes,
					new ProtoJsonHttpResponseHandler(this,true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.e("msg", response.toString());
							CommonResult result = CommonResult.parseFrom(response);
							Log.i("msg", "a|||" + (result == null ? null : result.getMessage()));
							// 请求成功后的逻辑
							if(result != null && result.getCode()==CommonResult.OK){
								Intent intent = new Intent();
								intent.setClass(ForgetPwdActivity.this.mContext,NewpwdActivity.class);
								ForgetPwdActivity.this.mContext.startActivity(intent);
								finish();
							}else if(result != null && result.getCode()==CommonResult.ERROR){
								Toast.makeText(ForgetPwdActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}
						}
					});		
		
	}

	public void verify() {
		String registphone = forgetphone.getText().toString().trim();
		// Fixed argument passed to the code request from this screen.
		checkPhone = 2;
		MobileApi.verify(mContext,registphone,checkPhone,new ProtoJsonHttpResponseHandler(this,true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.e("msg", response.toString());
				CommonResult result = CommonResult.parseFrom(response);
				Log.i("msg", "a|||" + (result == null ? null : result.getMessage()));
				// 请求成功后的逻辑
				if (result == null
						|| !isResultOK(result.getCode(),
								result.getMessage())) {
					verifyButton.setTextBefore("获取验证码");
				}
				else{
					Toast.makeText(ForgetPwdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
