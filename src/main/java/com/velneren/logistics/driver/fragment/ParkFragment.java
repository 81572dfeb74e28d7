/*
 * Hosts the park list and the park map as child fragments in one container and switches between
 * them by hiding one and showing the other. The list is added when the view is created. The map is
 * created and added only on the first showParkMap, which relies on the list already existing.
 * Visibility changes of this fragment are passed on to every child.
 */
package com.velneren.logistics.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.logistics.driver.R;

import java.util.List;

public class ParkFragment extends BaseFragment {
	
	ParkListFragment parkListFragment;
	ParkMapFragment parkMapFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_park, null);
		showParkList();
		return view;
	}
	
	/**
	 * Adding and showing are separate commits, and when the list was hidden, showing it fires its
	 * onHiddenChanged(false), which reloads it.
	 */
	public void showParkList(){
		if (parkListFragment == null) {
			parkListFragment = new ParkListFragment();
			getChildFragmentManager().beginTransaction().add(R.id.fragment_container, parkListFragment).commit();
		}
		if (parkMapFragment != null) {
			getChildFragmentManager().beginTransaction().hide(parkMapFragment).show(parkListFragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().show(parkListFragment).commit();
		}
	}
	
	public void showParkMap(){
		if (parkMapFragment == null) {
			parkMapFragment = new ParkMapFragment();
			getChildFragmentManager().beginTransaction().add(R.id.fragment_container, parkMapFragment).commit();
		}
		getChildFragmentManager().beginTransaction().hide(parkListFragment).show(parkMapFragment).commit();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Every child gets the same hidden value whichever one is on screen, so showing this
		// fragment makes the list reload even while the map covers it.
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			int count = fragments.size();
			LogUtil.d("ParkFragment onHiddenChanged", "child fragment count:" + count);
			for (int i = 0; i < count; i++) {
				fragments.get(i).onHiddenChanged(hidden);
			}
		}
		super.onHiddenChanged(hidden);
	}

}
