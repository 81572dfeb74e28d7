// Stand-in for support-v4 FragmentTransaction: a batch of add/hide/show operations applied by its FragmentManager on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {

	private static final int OP_ADD = 1;
	private static final int OP_HIDE = 2;
	private static final int OP_SHOW = 3;

	private static final class Op {
		final int cmd;
		final Fragment fragment;
		final int containerId;

		Op(int cmd, Fragment fragment, int containerId) {
			this.cmd = cmd;
			this.fragment = fragment;
			this.containerId = containerId;
		}
	}

	private final FragmentManager mManager;
	private final ArrayList<Op> mOps = new ArrayList<Op>();

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		mOps.add(new Op(OP_ADD, fragment, containerViewId));
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		mOps.add(new Op(OP_HIDE, fragment, 0));
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		mOps.add(new Op(OP_SHOW, fragment, 0));
		return this;
	}

	/** 交给管理器执行；子管理器在父fragment视图建好之前会先挂起 */
	public void commit() {
		// Unlike the support library, commit returns no id, and a second commit of this
		// transaction does not throw.
		mManager.enqueue(this);
	}

	void run() {
		for (Op op : mOps) {
			switch (op.cmd) {
			case OP_ADD:
				mManager.addFragment(op.fragment, op.containerId);
				break;
			case OP_HIDE:
				mManager.hideFragment(op.fragment);
				break;
			default:
				mManager.showFragment(op.fragment);
				break;
			}
		}
	}
}
