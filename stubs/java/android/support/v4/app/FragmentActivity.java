// Stand-in for support-v4 FragmentActivity: an Activity that hosts support fragments, including <fragment> tags in its layouts.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final FragmentManager mFragments = new FragmentManager(this, null);

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved fragments are not restored from savedInstanceState here, as the support library
		// does.
		mFragments.dispatchState(Fragment.CREATED);
	}

	/**
	 * 布局里的<fragment android:id=... android:name=...>：创建fragment并取得其视图，
	 * 于是setContentView之后即可用findFragmentById找到它。
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		String fname = attrs.getAttributeValue(null, "class");
		if (fname == null) {
			fname = attrs.getAttributeValue(ANDROID_NS, "name");
		}
		// A tag with no android:id is accepted here; the support library throws unless the tag has
		// an id, an android:tag or a parent with an id.
		int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
		Fragment fragment;
		try {
			fragment = (Fragment) Class.forName(fname, true, context.getClassLoader())
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + fname, e);
		}
		mFragments.addFromLayout(fragment, id, parent instanceof ViewGroup ? (ViewGroup) parent : null);
		if (fragment.mView == null) {
			throw new IllegalStateException("Fragment " + fname + " did not create a view.");
		}
		if (id != View.NO_ID) {
			fragment.mView.setId(id);
		}
		return fragment.mView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onCreate已结束：先onActivityCreated，再onStart
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragments.dispatchState(Fragment.RESUMED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments.dispatchState(Fragment.INITIALIZING);
	}
}
