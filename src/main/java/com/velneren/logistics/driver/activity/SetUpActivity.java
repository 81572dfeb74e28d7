/*
 * Settings screen backed by two boolean preferences, "need_voice" and "debug_mode" (both default
 * true), which the toggles show and write back. Other rows open password reset, a web page with
 * the function introduction, an Umeng update check, and logout. Logout asks the server first. Only
 * on an accepted reply does it clear the stored account, location and alarm orders and return to
 * MainActivity's home tab.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velneren.framework.FrameConfig;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.AppUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.LocationHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private RelativeLayout clearlogin;
	private RelativeLayout back;
	private RelativeLayout repwd;
	private RelativeLayout usesay;
	private RelativeLayout update;
	private ToggleButton mToggleButton;
	private ToggleButton debugModeSwitch;
	private TextView upgrade;

	PreferenceHelper pref;

	/**
	 * These defaults are replaced in onCreate by the stored preferences, using the same defaults.
	 */
	boolean isNeedVoice = true;
	boolean isDebug = true;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		pref = PreferenceHelper.getInstance(this);
		isNeedVoice = pref.getBoolean("need_voice", true);
		isDebug = pref.getBoolean("debug_mode", true);

		repwd = (RelativeLayout) this.findViewById(R.id.repwd);
		clearlogin = (RelativeLayout) this.findViewById(R.id.clearlogin);
		usesay = (RelativeLayout) this.findViewById(R.id.usesay);

		back = (RelativeLayout) this.findViewById(R.id.btn_back);
		update = (RelativeLayout) this.findViewById(R.id.update);
		upgrade = (TextView) this.findViewById(R.id.upgrade);

		repwd.setOnClickListener(this);
		usesay.setOnClickListener(this);
		update.setOnClickListener(this);

		back.setOnClickListener(this);
		clearlogin.setOnClickListener(this);

		mToggleButton = (ToggleButton)findViewById(R.id.tglSound);
		// setChecked runs before the listener is attached, so loading the saved state does not
		// fire onCheckedChanged and write it back.
		mToggleButton.setChecked(isNeedVoice);
		mToggleButton.setOnCheckedChangeListener(this);

		debugModeSwitch = (ToggleButton)findViewById(R.id.debugmode_switch);
		debugModeSwitch.setChecked(isDebug);
		debugModeSwitch.setOnCheckedChangeListener(this);

		String clientVersion = AppUtil.getAppVersionName();
		upgrade.setText("v" + clientVersion);
	}

	@Override
	public void onClick(View v) {
		// Only the password-reset branch uses this intent. The intro branch builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.repwd:
				intent.setClass(this, ForgetPwdActivity.class);
				this.startActivity(intent);
				break;

			case R.id.usesay:
				// The page address is the configured service base URL plus a fixed path. It goes
				// to WebViewActivity as the intent data, with the title as an extra.
				String url = FrameConfig.serviceUrl() + "/res/app/introduction.html";
				Log.e("url", url);
				Intent intent2 = new Intent(mContext, WebViewActivity.class);
				intent2.setData(Uri.parse(url));
				intent2.putExtra("title", "功能介绍");
				mContext.startActivity(intent2);
				break;
			case R.id.update:
				umengUpdate();
				break;
			case R.id.clearlogin:
				logout();
				break;
		}

	}

	private void logout() {
		MobileApi.logout(this, new ProtoJsonHttpResponseHandler(this, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CommonResult data = CommonResult.parseFrom(response);
				// A null or rejected reply leaves local data and the screen as they are.
				if(data != null && isResultOK(data.getCode(), data.getMessage())) {
					Toast.makeText(SetUpActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
					clearData();
					Intent intent = new Intent();
					intent.setClass(SetUpActivity.this, MainActivity.class);
					// The "tab_home" value in the "tab_name" extra tells MainActivity which tab to
					// open.
					intent.putExtra("tab_name", "tab_home");
					startActivity(intent);
					SetUpActivity.this.finish();
				}

			}
		});
	}

	/**
	 * 清除所有缓存信息
	 */
	public void clearData() {
		// Removes the stored user id, name, both photo entries and location info, then deletes
		// every alarm order.
		AccountHelper.removeUserId(this);
		AccountHelper.removeUserName(this);
		AccountHelper.removeUserPhoto(this);
		AccountHelper.removeUserPhotoSer(this);
		LocationHelper.clearLocationInfo(this);
		AlarmOrderHelper.deleteAllAlarmOrder();
	}

	private void umengUpdate(){
		//友盟更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(SetUpActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SetUpActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(SetUpActivity.this, "没有wifi连接， 只在wifi下更新",Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(SetUpActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});

		// The check result comes back through the listener, which is set before this call starts
		// the check.
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps the toggle's id to its preference key. Any other id returns without writing.
		String pref_key;
		switch (buttonView.getId()) {
			case R.id.tglSound:
				pref_key = "need_voice";
				break;
			case R.id.debugmode_switch:
				pref_key = "debug_mode";
				break;
			default:
				return;
		}

		// Both branches store isChecked under the chosen key, so the preference always matches the
		// toggle.
		if (isChecked) {
			pref.storePref(pref_key, true);
		} else {
			pref.storePref(pref_key, false);
		}
	}
}
