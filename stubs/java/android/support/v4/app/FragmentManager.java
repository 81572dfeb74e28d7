// Stand-in for support-v4 FragmentManager: keeps the fragments of one host (an activity, or a parent fragment for the child manager) and runs their transactions.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

	/** 宿主Activity；子管理器为null，改由父fragment取得 */
	private final FragmentActivity mActivity;
	/** 父fragment；Activity的管理器为null */
	private final Fragment mParent;
	private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
	private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
	/** Activity管理器的宿主状态；子管理器跟随父fragment的状态 */
	private int mState = Fragment.INITIALIZING;
	private boolean mExecuting;

	FragmentManager(FragmentActivity activity, Fragment parent) {
		mActivity = activity;
		mParent = parent;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	public Fragment findFragmentById(int id) {
		// 后添加的优先，与同一容器里显示在上层的一致
		for (int i = mAdded.size() - 1; i >= 0; i--) {
			Fragment f = mAdded.get(i);
			if (f.mFragmentId == id) {
				return f;
			}
		}
		return null;
	}

	public List<Fragment> getFragments() {
		return new ArrayList<Fragment>(mAdded);
	}

	void enqueue(FragmentTransaction transaction) {
		mPending.add(transaction);
		// Runs the transaction at once, unlike the support library, where commit only schedules it
		// on the main thread and executePendingTransactions runs it sooner. No saved-state check
		// is made either, while the support library's commit throws IllegalStateException after
		// onSaveInstanceState.
		execPendingActions();
	}

	/**
	 * 执行已提交的事务。子管理器要等父fragment的视图建好（容器在其中）才执行，
	 * 因此在父fragment的onCreateView里提交的事务会留到视图返回之后。
	 */
	void execPendingActions() {
		if (mExecuting || (mParent != null && mParent.mView == null)) {
			return;
		}
		mExecuting = true;
		try {
			while (!mPending.isEmpty()) {
				mPending.remove(0).run();
			}
		} finally {
			mExecuting = false;
		}
	}

	void addFragment(Fragment f, int containerId) {
		if (f.mAdded) {
			throw new IllegalStateException("Fragment already added: " + f);
		}
		record(f, containerId);
		moveToState(f, hostState());
	}

	/** 布局里的<fragment>标签：视图交给inflater挂到parent下，不由这里addView */
	void addFromLayout(Fragment f, int id, ViewGroup parent) {
		record(f, id);
		create(f, parent, false);
		moveToState(f, hostState());
	}

	void hideFragment(Fragment f) {
		if (!f.mHidden) {
			f.mHidden = true;
			if (f.mView != null) {
				f.mView.setVisibility(View.GONE);
			}
			f.onHiddenChanged(true);
		}
	}

	void showFragment(Fragment f) {
		if (f.mHidden) {
			f.mHidden = false;
			if (f.mView != null) {
				f.mView.setVisibility(View.VISIBLE);
			}
			f.onHiddenChanged(false);
		}
	}

	/** Activity生命周期推进时调用 */
	void dispatchState(int state) {
		mState = state;
		moveAll();
	}

	private void moveAll() {
		int state = hostState();
		for (Fragment f : new ArrayList<Fragment>(mAdded)) {
			moveToState(f, state);
		}
	}

	private int hostState() {
		return mParent != null ? mParent.mState : mState;
	}

	private void record(Fragment f, int id) {
		f.mFragmentManager = this;
		f.mParentFragment = mParent;
		f.mFragmentId = id;
		f.mAdded = true;
		mAdded.add(f);
	}

	private void moveToState(Fragment f, int newState) {
		while (f.mState < newState) {
			switch (f.mState) {
			case Fragment.INITIALIZING:
				create(f, findContainer(f.mFragmentId), true);
				break;
			case Fragment.CREATED:
				f.onActivityCreated(null);
				f.mState = Fragment.ACTIVITY_CREATED;
				break;
			case Fragment.ACTIVITY_CREATED:
				f.onStart();
				f.mState = Fragment.STARTED;
				break;
			default:
				f.onResume();
				f.mState = Fragment.RESUMED;
				break;
			}
			moveChildren(f);
		}
		// 往回走时子fragment先走，再回调自己
		while (f.mState > newState) {
			switch (f.mState) {
			case Fragment.RESUMED:
				f.mState = Fragment.STARTED;
				moveChildren(f);
				f.onPause();
				break;
			case Fragment.STARTED:
				f.mState = Fragment.ACTIVITY_CREATED;
				moveChildren(f);
				f.onStop();
				break;
			default:
				if (newState > Fragment.INITIALIZING) {
					return;
				}
				f.mState = Fragment.INITIALIZING;
				moveChildren(f);
				f.onDestroy();
				f.onDetach();
				f.mActivity = null;
				break;
			}
		}
	}

	private void create(Fragment f, ViewGroup container, boolean addToContainer) {
		FragmentActivity activity = mParent != null ? mParent.mActivity : mActivity;
		f.mActivity = activity;
		f.onAttach(activity);
		f.onCreate(null);
		f.mView = f.onCreateView(activity.getLayoutInflater(), container, null);
		f.mState = Fragment.CREATED;
		if (f.mView != null) {
			if (f.mHidden) {
				f.mView.setVisibility(View.GONE);
			}
			if (addToContainer) {
				container.addView(f.mView);
			}
		}
		// 视图有了，在onCreateView里提交的子事务现在可以找到容器
		if (f.mChildFragmentManager != null) {
			f.mChildFragmentManager.execPendingActions();
		}
	}

	private void moveChildren(Fragment f) {
		if (f.mChildFragmentManager != null) {
			f.mChildFragmentManager.moveAll();
		}
	}

	private ViewGroup findContainer(int id) {
		View v = mParent != null ? mParent.mView.findViewById(id) : mActivity.findViewById(id);
		if (!(v instanceof ViewGroup)) {
			throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
		}
		return (ViewGroup) v;
	}
}
