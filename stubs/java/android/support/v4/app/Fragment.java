// Stand-in for support-v4 Fragment: a piece of UI with its own lifecycle, hosted by a FragmentActivity or a parent fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the support library's Fragment, this stub has no arguments, tag or saved state; it has
 * only the callbacks below, which the stub FragmentManager drives.
 */
public class Fragment {

	// 生命周期状态，由FragmentManager推进
	static final int INITIALIZING = 0;
	static final int CREATED = 1; // 已attach、onCreate，并已创建视图
	static final int ACTIVITY_CREATED = 2;
	static final int STARTED = 3;
	static final int RESUMED = 4;

	int mState = INITIALIZING;
	FragmentActivity mActivity;
	/** 添加本fragment的管理器 */
	FragmentManager mFragmentManager;
	Fragment mParentFragment;
	/** 子fragment的管理器，按需创建 */
	FragmentManager mChildFragmentManager;
	View mView;
	/** 容器id，或布局中<fragment>标签的id */
	int mFragmentId;
	boolean mAdded;
	boolean mHidden;

	public Fragment() {
	}

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public final Resources getResources() {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return mActivity.getResources();
	}

	public void startActivity(Intent intent) {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		mActivity.startActivity(intent);
	}

	public final boolean isAdded() {
		return mActivity != null && mAdded;
	}

	public final boolean isHidden() {
		return mHidden;
	}

	/** 已添加、未隐藏，且视图已挂在窗口上并可见 */
	public final boolean isVisible() {
		return isAdded() && !isHidden() && mView != null
				&& mView.getWindowToken() != null && mView.getVisibility() == View.VISIBLE;
	}

	/** 替身的宿主不会因配置变化重建，实例本来就一直保留，无事可做 */
	public void setRetainInstance(boolean retain) {
	}

	public final FragmentManager getFragmentManager() {
		return mFragmentManager;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(null, this);
		}
		return mChildFragmentManager;
	}

	public final Fragment getParentFragment() {
		return mParentFragment;
	}

	/**
	 * Overrides need not call super here; the support library throws SuperNotCalledException when
	 * they do not.
	 */
	public void onAttach(Activity activity) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}
}
