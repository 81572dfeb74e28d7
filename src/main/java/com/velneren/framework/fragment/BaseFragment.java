/*
 * Base fragment that records the activity it is attached to as mContext, for subclasses that need
 * a Context.
 */
package com.velneren.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：mContext在onAttach时设为所属的Activity，因此onCreate之前即可使用
 */
public class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
}
