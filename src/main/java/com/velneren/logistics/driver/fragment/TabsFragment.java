/*
 * Runs a four-tab bottom bar that swaps child fragments inside one container. init, called from
 * onCreateView, gives each tab view a click listener that passes its tab key to OnTabSelected.
 * OnTabSelected creates that tab's fragment on first use and hands it to switchFragment, which
 * hides the shown fragment and adds or shows the new one. Only when the switch succeeds are all
 * tabs reset to their off look and the chosen one highlighted. The park, order and me tabs also
 * need AccountHelper.loginValidate to pass; home does not.
 */
package com.velneren.logistics.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneren.framework.fragment.BaseFragment;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.util.AccountHelper;

public class TabsFragment extends BaseFragment {
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_PARK = "tab_park";
	public static final String TAB_ORDER = "tab_order";
	public static final String TAB_ME = "tab_me";
	String curTab;
	/**
	 * Each tab's fragment is created at most once and then reused, so a hidden tab keeps its state
	 * when the user comes back to it.
	 */
	HomeFragment homeFragment;
	ParkFragment parkFragment;
	MeFragment meFragment;
	OrderFragment orderFragment;
	ImageView tab_center;
	TextView homeTab;
	TextView parkTab;
	TextView orderTab;
	TextView meTab;
	Fragment mContent = null; // 记录当前正在显示的Fragment
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.tabbar, container, false);
		init(mainView);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance across activity recreation on configuration change, so the
		// cached child fragments and mContent keep their values.
		setRetainInstance(true);
	}

	/**
	 * The four tab fields are only assigned here, so OnTabSelected and initTabItem depend on
	 * onCreateView having run first.
	 */
	void init(View mainView) {
		homeTab = (TextView) mainView.findViewById(R.id.toolbar_tabone);
		homeTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected(TAB_HOME);
			}
		});
		parkTab = (TextView) mainView.findViewById(R.id.toolbar_tabtwo);
		parkTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected(TAB_PARK);
			}
		});
		orderTab = (TextView) mainView.findViewById(R.id.toolbar_tabthree);
		orderTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected(TAB_ORDER);
			}
		});
		meTab = (TextView) mainView.findViewById(R.id.toolbar_tabfour);
		meTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnTabSelected(TAB_ME);
			}
		});
	}

	public void OnTabSelected(String tabName) {
		// curTab names the tab actually shown: it is set only where a switch succeeds, so a
		// refused or repeated request leaves it unchanged.
		((MainActivity)this.getActivity()).showTabs();
		if (TAB_HOME.equals(tabName)) {
			if (homeFragment == null)
				homeFragment = new HomeFragment();
			boolean ret = switchFragment(homeFragment);
			if (ret) {
				curTab = tabName;
				initTabItem();
				homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_home_on, 0, 0);
				homeTab.setTextColor(getResources().getColor(R.color.tab_txt_select));
			}
		} else if (TAB_PARK.equals(tabName)&& AccountHelper.loginValidate(mContext)) {
			if (parkFragment == null)
				 parkFragment = new ParkFragment();
			boolean ret = switchFragment(parkFragment);
			if (ret) {
				curTab = tabName;
				initTabItem();
				parkTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_park_on, 0, 0);
				parkTab.setTextColor(getResources().getColor(R.color.tab_txt_select));
			}
		} else if (TAB_ORDER.equals(tabName)&& AccountHelper.loginValidate(mContext)) {
			if (orderFragment == null)
				 orderFragment = new OrderFragment();
			boolean ret = switchFragment(orderFragment);
			if (ret) {
				curTab = tabName;
				initTabItem();
				orderTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_order_on, 0, 0);
				orderTab.setTextColor(getResources().getColor(R.color.tab_txt_select));
			}
		} else if (TAB_ME.equals(tabName)&& AccountHelper.loginValidate(mContext)) {
			if (meFragment == null)
				 meFragment = new MeFragment();
			boolean ret = switchFragment(meFragment);
			if (ret) {
				curTab = tabName;
				initTabItem();
				meTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_me_on, 0, 0);
				meTab.setTextColor(getResources().getColor(R.color.tab_txt_select));
			}
		} 
	}

	/**
	 * Puts every tab into its off icon and text colour. Callers must run this before highlighting
	 * the chosen tab, or the reset would clear that highlight.
	 */
	private void initTabItem() {
		homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_home_off, 0, 0);
		parkTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_park_off, 0, 0);
		orderTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_order_off, 0, 0);
		meTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_me_off, 0, 0);
		
		homeTab.setTextColor(getResources().getColor(R.color.tab_txt));
		parkTab.setTextColor(getResources().getColor(R.color.tab_txt));
		orderTab.setTextColor(getResources().getColor(R.color.tab_txt));
		meTab.setTextColor(getResources().getColor(R.color.tab_txt));
	}
	
	public boolean switchFragment(Fragment to) {
		boolean result;
		// Asking for the fragment already shown returns false, so tapping the current tab again
		// neither rebuilds the transaction nor repaints the tabs.
		if (mContent != to && to != null) {

			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (mContent != null) {
					transaction.hide(mContent).add(R.id.fragment_container, to); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.add(R.id.fragment_container, to);
				}
			} else {
				transaction.hide(mContent).show(to); // 隐藏当前的fragment，显示下一个
			}
			// mContent is updated before commit, and commit only schedules the transaction, so
			// mContent names the requested fragment even before it is visible.
			mContent = to;
			transaction.commit();// 提交

			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns null until the first successful switch, because curTab is assigned only there.
	 */
	public String getCurTab() {
		return curTab;
	}
}
