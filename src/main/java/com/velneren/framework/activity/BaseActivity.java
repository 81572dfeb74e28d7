/*
 * Base activity that stores itself as mContext and forwards resume, pause and every touch dispatch
 * to the Umeng analytics and Bugtags libraries.
 */
package com.velneren.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类：提供mContext，并向统计与Bugtags报告页面的显示和触摸
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so it is still null in a subclass constructor or field initializer.
		mContext = this;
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reported before normal dispatch and without consuming the event, so touch handling is
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
}
