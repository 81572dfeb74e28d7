/*
 * Main tab host: on creation it starts statistics, location and the push SDK, then selects a tab
 * from the launching intent's extras. init() runs from both onCreate and onNewIntent, so a new
 * intent delivered to the running activity also switches tabs. When another tab is showing, back
 * returns to the home tab; on home, the app exits only after two presses within two seconds.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.igexin.sdk.PushManager;
import com.velneren.logistics.driver.push.PushType;
import com.umeng.analytics.MobclickAgent;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.fragment.TabsFragment;
import com.velneren.logistics.driver.location.Mission;

public class MainActivity extends FragmentActivity {

	String tabName;
	TabsFragment tabsFragment;
	long firstTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		StatisUtil.statisInit(this);
		//启动定位
		 Mission.startLocation(this);
		
		//初始化个推实例
		PushManager.getInstance().initialize(this.getApplicationContext());
		tabsFragment = (TabsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tabs_fragment);

		init();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come before init(), because init reads the extras through getIntent();
		// without it the previous intent's tab would be selected again.
		setIntent(intent);
		super.onNewIntent(intent);
		init();
	}

	private void init() {
		tabName = getIntent().getStringExtra("tab_name");
		if (TextUtils.isEmpty(tabName)) {
			tabName = "tab_home";
		}
		// A missing push_type extra reads as 0.
		int postType = getIntent().getIntExtra("push_type", 0);
		// The two auth-pass push types override any tab_name extra and open the "me" tab.
		if(postType==PushType.DRIVER_AUTH_PASS||postType==PushType.CAR_AUTH_PASS){
			tabName="tab_me";
		}
		tabsFragment.OnTabSelected(tabName);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	public void hideTabs() {
		getSupportFragmentManager().beginTransaction().hide(tabsFragment)
				.commit();
	}

	public void showTabs() {
		getSupportFragmentManager().beginTransaction().show(tabsFragment)
				.commit();
	}

	public void showTab(String tabName) {
		tabsFragment.OnTabSelected(tabName);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		Bugtags.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		Bugtags.onPause(this);
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		// On home, the first press shows a toast and records its time, and a second press within
		// 2000 ms exits. Example: a press at 10000 ms followed by one at 11500 ms (gap 1500)
		// exits, but a follow-up at 12500 ms (gap 2500) shows the toast again and resets
		// firstTime. Because firstTime starts at 0, the first press on home always shows the
		// toast.
		if (!"tab_home".equals(tabsFragment.getCurTab())) {
			showTab("tab_home");
		} else {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				System.exit(0);
				super.onBackPressed();
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

}
