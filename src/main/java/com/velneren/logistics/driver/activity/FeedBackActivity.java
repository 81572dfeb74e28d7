/*
 * Collects a feedback message along with a name and phone number, and sends all three to the
 * server. onCreate prefills the name and phone from a profile request and keeps a live character
 * counter for the message. A submit click is refused when the trimmed message is blank; otherwise
 * tijiao posts the trimmed values and closes the screen on an OK result.
 */
package com.velneren.logistics.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private EditText name;
	private EditText phone;
	private EditText word;
	private RelativeLayout back;
	private RelativeLayout tijiao;
	private TextView number;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		name= (EditText)findViewById(R.id.name);
		phone= (EditText)findViewById(R.id.phone);
		word= (EditText)findViewById(R.id.word);
		number=(TextView) findViewById(R.id.tv_main_counting);
		tijiao=(RelativeLayout) findViewById(R.id.tijiao);
		back=(RelativeLayout)findViewById(R.id.btn_back);
		tijiao.setOnClickListener(this);
		back.setOnClickListener(this);
		// Prefills name and phone only when the profile result passes isResultOK, and moves each
		// cursor to the end of its prefilled text.
		MobileApi.recivemyprofile(this, new ProtoJsonHttpResponseHandler(this, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers , JSONObject response) {
				CommonResult result = CommonResult.parseFrom(response);
				if (null != result && isResultOK(result.getCode(), result.getMessage())) {
					name.setText(result.getName());
					phone.setText(result.getPhone());
					name.setSelection(name.getText().length());
					phone.setSelection(phone.getText().length());
				}
				
			}
		});
		// Counter updates on each edit from the field's full text: 12 characters shows "12/500".
		// This listener only displays the length and does not limit input.
		word.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String feedbackText = word.getText().toString();
				number.setText(feedbackText.length() + "/" + "500");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			// A message made only of spaces trims to "" and is refused with a toast, without
			// sending a request.
			if(word.getText().toString().trim().equals("")){
				Toast.makeText(this, "提交内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			tijiao();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
		
	}
	/**
	 * Name, phone and message are all trimmed before sending. A null or non-OK result leaves the
	 * screen open with the text kept, so the user can submit again.
	 */
	public void tijiao() {
		String username = name.getText().toString().trim();
		String userphone = phone.getText().toString().trim();
		String feedword = word.getText().toString().trim();
		
		MobileApi.feedback(this, username, userphone, feedword, new ProtoJsonHttpResponseHandler(this, true) {

					@Override
					public void onSuccess( int statusCode, Header[] headers ,JSONObject response) {
						Log.e("msg", response.toString());
						CommonResult result = CommonResult.parseFrom(response);
						if (null != result
								&& isResultOK(result.getCode(), result.getMessage())) {
							Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
							FeedBackActivity.this.finish();

						}
					}
				});
	}
}
