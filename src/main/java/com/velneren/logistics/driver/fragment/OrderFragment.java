/*
 * Shows the driver's orders in a pull-to-refresh list with two tabs, current and finished, and
 * lets the driver open an order, call about it, or move it to its next status. Every reload path
 * clears orderList and calls startLoadMore on the list view. Pulling the list reaches onRefresh or
 * onLoadMore, and both go through getOrderList, which asks MobileApi for orders after the last
 * loaded order id and appends a good reply through setViews. Row buttons come back to onClick,
 * which reads the row index from view tags. Status changes go through handleOrder and then
 * setOrderStatusToArrive.
 */
package com.velneren.logistics.driver.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.velneren.framework.fragment.BaseFragment;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.adapter.OrderListAdapter;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.bean.OrderHandleType;
import com.velneren.logistics.driver.bean.OrderList;
import com.velneren.logistics.driver.bean.OrderStatuses;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.widget.CustomDialog;
import com.velneren.logistics.driver.widget.XListViewDriver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class OrderFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewDriver.IXListViewListener {

	private XListViewDriver listView;

	private OrderListAdapter mAdapter;

	private View emptyView,tabCurrentBottomLine,tabHistoryBottomLine;
	private TextView tabCurrentOrderTV, tabHistoryOrderTV;
	
	private View view;
	/**
	 * The adapter is built over this list, and it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<Order> orderList = new ArrayList<Order>();
	private boolean isCurrentOrder = true;  //默认要显示当前订单，而不是已完成订单
	/**
	 * Set true only by onHiddenChanged when the fragment is shown, so the onResume that follows
	 * skips a second reload.
	 */
	private boolean isAlreadyGetdata = false;  // 当前fragment是否已经获取过数据
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order, null);

		tabCurrentOrderTV = (TextView) view.findViewById(R.id.tab_current_order);
		tabCurrentBottomLine = view.findViewById(R.id.tab_current_bottom_line);
		tabHistoryOrderTV = (TextView) view.findViewById(R.id.tab_history_order);
		tabHistoryBottomLine = view.findViewById(R.id.tab_history_bottom_line);
		tabCurrentOrderTV.setOnClickListener(this);
		tabHistoryOrderTV.setOnClickListener(this);
		
		view.findViewById(R.id.listen_order).setOnClickListener(this);
		view.findViewById(R.id.empty).setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty);

		listView = (XListViewDriver) view.findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 333);
		listView.setOnItemClickListener(this);

		mAdapter = new OrderListAdapter(mContext, orderList, this);
		listView.setAdapter(mAdapter);
		
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.e("OrderFragment", "onHiddenChanged hidden:" + hidden);
		// Reset on every visibility change, so after a hide the next visible resume reloads the
		// list.
		isAlreadyGetdata = false;
		if (!hidden) {
			orderList.clear();
			mAdapter.notifyDataSetChanged();
			listView.startLoadMore();
			isAlreadyGetdata = true;
		}
		super.onHiddenChanged(hidden);
	}
	/*
	 * 可见且尚未通过onHiddenChanged获取数据时，重新加载列表
	 */
	@Override
	public void onResume() {
		if (!isHidden()) {
			// The flag is left false afterwards, so only the resume right after
			// onHiddenChanged(false) is skipped, and later resumes while visible reload again.
			if(!isAlreadyGetdata){
				orderList.clear();
				mAdapter.notifyDataSetChanged();
				listView.startLoadMore();
				isAlreadyGetdata = false;
			}
		}
		super.onResume();
	}

	private void getOrderList(final boolean refresh, final boolean tempCurrentOrder) {
		// A refresh, or a load with nothing yet loaded, sends bound 0; otherwise the last row's id
		// is sent, so rows ending with order id 4 give bound 4 for the next page.
		long boundOrderId = 0;
		if (!refresh && orderList.size() > 0) {
			boundOrderId = orderList.get(orderList.size()-1).getOrderId();
		}
		// The request uses the tab held in isCurrentOrder when it is sent, and tempCurrentOrder
		// carries that same value so the reply can be checked against the tab on screen when it
		// arrives.
		MobileApi.orderList(mContext, isCurrentOrder, boundOrderId, new ProtoJsonHttpResponseHandler(mContext,
				false) {
			@Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				OrderList orders = OrderList.parseFrom(response);
				if (orders != null && isResultOK(orders.getCode(), orders.getMessage())) {
					// On refresh the old rows are cleared only once a good reply arrives for the tab
					// still on screen, so a failed or stale refresh leaves the list as it was.
					if (refresh && tempCurrentOrder == isCurrentOrder) {
						orderList.clear();
					}
					if(tempCurrentOrder == isCurrentOrder){  //请求期间已切换tab，就不显示了
						setViews(orders.getList());
					}
				}
			}
			
			@Override
			public void onFinish() {
				// Runs whether or not the reply was good, so both pull indicators are stopped
				// either way.
				super.onFinish();
				loadFinish();
			}
		});
	}

	/**
	 * Appends a non-empty page, then shows the empty view instead of the list only when no rows
	 * are loaded at all; an empty page after earlier rows leaves the list showing.
	 */
	private void setViews(List<Order> orderItems) {
		if (orderItems != null && !orderItems.isEmpty()) {
			orderList.addAll(orderItems);
			mAdapter.notifyDataSetChanged();
		}
		if (orderList.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 切换当前订单和历史订单
	 * @param isCurrent true当前订单， false历史订单
	 */
	public void tabChanged(boolean isCurrent){
		//防止快速指定同一tab导致重复刷新
		if(isCurrentOrder != isCurrent){ 
			isCurrentOrder = isCurrent;
			
			if(isCurrentOrder){
				tabCurrentOrderTV.setTextColor(getResources().getColor(R.color.app_color));
				tabCurrentBottomLine.setVisibility(View.VISIBLE);
				tabHistoryOrderTV.setTextColor(getResources().getColor(R.color.grey_text_color));
				tabHistoryBottomLine.setVisibility(View.INVISIBLE);
			}else {
				tabCurrentOrderTV.setTextColor(getResources().getColor(R.color.grey_text_color));
				tabCurrentBottomLine.setVisibility(View.INVISIBLE);
				tabHistoryOrderTV.setTextColor(getResources().getColor(R.color.app_color));
				tabHistoryBottomLine.setVisibility(View.VISIBLE);
			}
			
			// The old tab's rows are dropped and the list view forced visible before loading, so
			// an empty view left from the other tab does not stay up while the new request runs.
			orderList.clear();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			listView.startLoadMore();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//0是头视图，不设置监听事件
		if(position - 1 >= 0){
			// Row positions are shifted by one for the header, so position 3 opens orderList index
			// 2.
			Intent intent = new Intent(mContext, OrderDetailActivity.class);
			intent.putExtra("order_id", orderList.get(position-1).getOrderId());
			intent.putExtra("random_code", orderList.get(position-1).getRandomCode());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(int id) {
		getOrderList(true, isCurrentOrder);
	}

	@Override
	public void onLoadMore(int id) {
		getOrderList(false, isCurrentOrder);
	}

	private void loadFinish() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listen_order:
		// Both the listen button and the empty view open ListenOrderActivity.
		case R.id.empty:
			Intent intent = new Intent();
			intent.setClass(mContext, ListenOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_current_order:
			tabChanged(true);
			break;
		case R.id.tab_history_order:
			tabChanged(false);
			break;
		case R.id.call_dispatcher: {
			// This button keeps the row index as its plain tag, unlike the status button, which
			// uses keyed tags.
			int position_call = (Integer) v.getTag();
			if (orderList == null || position_call < 0 || position_call >= orderList.size()) {
				break;
			}
			Order orderItem = orderList.get(position_call);
			if (orderItem != null) {
				// A null or empty phone number only shows a toast; otherwise the call goes through
				// Tool.dialByUser with the user id from AccountHelper.
				if (orderItem.getContactPhone() == null || orderItem.getContactPhone().equalsIgnoreCase("")) {
					Toast.makeText(mContext, "电话号码为空，无法拨打电话！", Toast.LENGTH_SHORT).show();
				} else {
					Tool.dialByUser(mContext, orderItem.getContactPhone(), AccountHelper.getUserId(mContext));
				}
			}
			break;
		}
		case R.id.order_action_layout: {
			// Nothing changes until the driver confirms, and cancel only closes the dialog.
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage("您确认修改此订单状态吗")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Position and handle type are read when the dialog is confirmed, not when it
					// opens; DUMMY means no action.
					int position = (Integer) v.getTag(R.id.position);
					int handle_type = (Integer) v.getTag(R.id.order_handle_type);
					if (orderList == null || position < 0 || position >= orderList.size()) {
						dialog.dismiss();
						return;
					}
					Order orderItem = orderList.get(position);
					if (orderItem != null && handle_type != OrderHandleType.DUMMY) {
						handleOrder(orderItem.getOrderId(), orderItem.getRandomCode(), position, handle_type);
					}
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		}
		default:
			break;
		}
	}

	private void handleOrder(final long orderId, final String randomCode, final int position, final int handleType) {
		MobileApi.handleOrder(mContext, orderId, randomCode, handleType,
				new ProtoJsonHttpResponseHandler(mContext, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						CommonResult result = CommonResult.parseFrom(response);
						if (result != null && isResultOK(result.getCode(), result.getMessage())) {
							// On success the row is moved on locally instead of reloading the
							// whole list.
							setOrderStatusToArrive(position);
							// 更新下当前位置
							MobileApi.sendLoc(mContext, new JsonHttpResponseHandler());
						} else if(result != null && result.getCode() == CommonResult.CRASH_ORDER){
							// A CRASH_ORDER reply empties and reloads the list, while any other
							// failed reply leaves the rows as they are.
							orderList.clear();
							mAdapter.notifyDataSetChanged();
							listView.startLoadMore();
						}
					}
				});
	}

	/**
	 * Moves one row to the status after its current one. If that next status is COMPLETE, the list
	 * is cleared and reloaded instead of edited; otherwise the new status code is written into the
	 * row and the adapter redrawn.
	 */
	private void setOrderStatusToArrive(int position) {
		if (orderList == null || position < 0 || position >= orderList.size()) {
			return;
		}
		Order orderItem = orderList.get(position);
		int statusCode = orderItem.getStatusCode();
		if(OrderStatuses.getNextStatusId(statusCode) == OrderStatuses.COMPLETE){
			orderList.clear();
			mAdapter.notifyDataSetChanged();
			listView.startLoadMore();
		} else{
			orderItem.setStatusCode(OrderStatuses.getNextStatusId(statusCode));
			orderList.set(position, orderItem);
			mAdapter.notifyDataSetChanged();
		}
	}

}
