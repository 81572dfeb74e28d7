/*
 * Shows a screen with two tappable rows: one opens the messaging app with a prefilled
 * recommendation text and download link, and the other closes the screen. onCreate makes this
 * activity the click listener for both rows, and onClick picks the action by view id.
 */
package com.velneren.logistics.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;

import org.codehaus.jackson.map.ObjectMapper;

public class RecommendFriendsActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout message;
	private RelativeLayout back;
	TextView tipTV;
	ObjectMapper mapper = new ObjectMapper();
	View tabBottomLineView;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	boolean isDriver;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friends);

		tabBottomLineView = findViewById(R.id.tab_bottom_line);

		message = (RelativeLayout ) findViewById(R.id.message);
		message.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.back);
		tipTV = (TextView) findViewById(R.id.tip);

		back.setOnClickListener(this);
	}

	private boolean isPhoneNumber(String number) {
		if (number.matches("^(13|15|18|17|14|16)[0-9]{9}$")) {
			return true;
		}

		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message:
			// ACTION_VIEW with the "vnd.android-dir/mms-sms" type targets the SMS composer, and
			// the "sms_body" extra fills in the message text for the user to send.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", "我正在使用《智家快车》软件，向你推荐一下。下载地址：http://download.example/app");
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;
			

		case R.id.back:
			// The keyboard is hidden before finish so the soft input does not stay on screen over
			// the previous activity.
			Tool.hideKeyboard(this);
			finish();
			break;
		}
	}

	

}
