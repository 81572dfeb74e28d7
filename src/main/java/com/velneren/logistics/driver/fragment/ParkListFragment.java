/*
 * Lists parks page by page in a pull-to-refresh list. Each row has buttons to plan a route to the
 * park or call it, and a map button asks the parent ParkFragment to show the map. Refresh and
 * load-more go through getParkList, and becoming visible resets paging before loading again.
 * setViews appends each good reply and advances page, and parksList, the adapter's data, is
 * refilled in place.
 */
package com.velneren.logistics.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.RoutePlanActivity;
import com.velneren.logistics.driver.adapter.ParkListAdapter;
import com.velneren.logistics.driver.bean.Park;
import com.velneren.logistics.driver.bean.ParkList;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.widget.XListViewDriver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParkListFragment extends BaseFragment implements XListViewDriver.IXListViewListener, View.OnClickListener {

	private static final String TAG = "ParksListFragment";

	private View view;

	private XListViewDriver listView;
	private View emptyView;

	private ParkListAdapter mAdapter;

	private List<Park> parksList = new ArrayList<Park>();
	/**
	 * Next page to request, starting at 1; it moves forward only when a reply brings rows.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_park_list, null);
		view.findViewById(R.id.park_map).setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty);
		listView = (XListViewDriver) view.findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 333);
		mAdapter = new ParkListAdapter(mContext, parksList, this);
		listView.setAdapter(mAdapter);
		// Loading starts as soon as the view is built, without waiting for a pull.
		listView.startLoadMore();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.i(TAG, "onHiddenChanged hidden:" + hidden);
		if (!hidden) {
			page = 1;
			parksList.clear();
			mAdapter.notifyDataSetChanged();
			listView.startLoadMore();
		}
		super.onHiddenChanged(hidden);
	}

	private void getParkList(final boolean refresh) {
		// A refresh resets to page 1 and clears the rows before the request is sent, not when the
		// reply arrives.
		if (refresh) {
			page = 1;
			parksList.clear();
			mAdapter.notifyDataSetChanged();
		}
		MobileApi.parksList(mContext, page, new ProtoJsonHttpResponseHandler(mContext, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ParkList parks = ParkList.parseFrom(response);
				if (parks != null && isResultOK(parks.getCode(), parks.getMessage())) {
					setViews(parks.getList());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadFinish();
			}

		});
	}

	private void setViews(List<Park> parksItems) {
		if (parksItems != null && !parksItems.isEmpty()) {
			// With page 1, a reply of 10 parks sets page 2. An empty reply then keeps page 2, so
			// the next load-more asks for page 2 again.
			page++;
			parksList.addAll(parksItems);
			mAdapter.notifyDataSetChanged();
		}
		if (parksList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.park_map:
			// The cast expects this fragment to sit inside a ParkFragment, which is where
			// ParkFragment.showParkList places it.
			ParkFragment parkFragment = (ParkFragment) getParentFragment();
			parkFragment.showParkMap();
			break;
		case R.id.arrive_here_layout: //  导航到这里
			// Row buttons carry their row index under the R.id.position tag.
			int position = (Integer) v.getTag(R.id.position);
			routerPlan(position);
			break;
		case R.id.call_telephone_layout: {
			int position_call = (Integer) v.getTag(R.id.position);
			if (parksList == null || position_call < 0 || position_call >= parksList.size()) {
				break;
			}
			Park parkItem = parksList.get(position_call);
			if (parkItem != null) {
				if (parkItem.getTelephone() == null || parkItem.getTelephone().equalsIgnoreCase("")) {
					Toast.makeText(mContext, "电话号码为空，无法拨打电话！", Toast.LENGTH_SHORT).show();
				} else {
					Tool.dialByUser(mContext, parkItem.getTelephone(), AccountHelper.getUserId(mContext));
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void routerPlan(int position) {
		// As for the call button, a row index outside the list is ignored.
		if (position < 0 || position >= parksList.size()) {
			return;
		}
		Park park = parksList.get(position);
		Intent intent = new Intent(mContext, RoutePlanActivity.class);
		// The park's coordinates go to RoutePlanActivity as the route's end point.
		intent.putExtra("end_latitude", park.getLat());
		intent.putExtra("end_longitude", park.getLng());
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		getParkList(true);
	}

	@Override
	public void onLoadMore(int id) {
		getParkList(false);
	}

	private void loadFinish() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime();
	}

}
