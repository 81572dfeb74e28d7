/*
 * Shows the details of one delivery order in a single screen: the order id and random code are
 * read from the launching Intent, sent to the order-detail API, and on a successful reply the
 * returned Order fills the text and image views. Loading runs again when the activity receives a
 * new Intent, so the same screen can be reused for another order. The only click handled is the
 * back button, which closes the screen.
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.bean.OrderDetail;
import com.velneren.logistics.driver.bean.OrderStatuses;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	TextView orderCode;
	TextView orderCompanyName;
	TextView orderStartAddress;
	TextView orderEndAddress;
	TextView orderPickupTime;
	TextView orderEndTime;
	TextView orderCarType;
	TextView orderPrice;
	TextView orderPrePay;
	TextView orderToPay;
	ImageView orderStatusIV;
	RelativeLayout orderDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		// These view references are looked up once here and then reused by setOrderViews on every
		// load.
		orderDetail = (RelativeLayout) findViewById(R.id.order_detail);
		orderCode = (TextView) findViewById(R.id.order_codeid);
		orderCompanyName = (TextView) findViewById(R.id.order_company_name);
		orderStartAddress = (TextView) findViewById(R.id.order_start_address);
		orderEndAddress = (TextView) findViewById(R.id.order_end_address);
		orderPickupTime = (TextView) findViewById(R.id.order_pickup_time);
		orderCarType = (TextView) findViewById(R.id.order_car_type);
		orderEndTime = (TextView) findViewById(R.id.order_end_time);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderPrePay = (TextView) findViewById(R.id.order_pre_price);
		orderToPay = (TextView) findViewById(R.id.order_topay);
		orderStatusIV = (ImageView) findViewById(R.id.ic_status);
		
		findViewById(R.id.back).setOnClickListener(this);
		initProcess();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first because initProcess reads its extras through getIntent;
		// without it the previous order would be fetched again.
		setIntent(intent);
		super.onNewIntent(intent);
		initProcess();
	}
	
	private void initProcess() {
		// A missing "order_id" extra gives 0 and a missing "random_code" gives null; both are
		// passed to the API unchanged.
		long orderId = getIntent().getLongExtra("order_id", 0);
		String randomCode = getIntent().getStringExtra("random_code");
		getOrderDetail(orderId,randomCode);
	}
	
	private void getOrderDetail(final long orderId, final String randomCode) {
		MobileApi.getOrderDetail(mContext, orderId, randomCode, new ProtoJsonHttpResponseHandler(this,true) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				// The views are filled only when parsing gave an object and isResultOK accepts its
				// code and message; otherwise the screen is left as it was.
				OrderDetail detail = OrderDetail.parseFrom(response);
				if (detail != null && isResultOK(detail.getCode(), detail.getValues().getMessage())) {
					setOrderViews(detail.getValues());
					LogUtil.e(detail.getValues().toString());
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
		});
	}

	protected void setOrderViews(Order values) {
		// The detail container is made visible only here, after data has arrived.
		orderDetail.setVisibility(View.VISIBLE);
		orderCode.setText("任务编号:" + values.getOrderCode());
		orderCompanyName.setText(values.getCompanyName());
		orderStartAddress.setText("起运地:" + values.getStartAddress());
		orderEndAddress.setText("目的地:" + values.getEndAddress());
		orderPickupTime.setText("装车时间：" + TimeUtil.getDateTime(values.getExpectPickupTime()));
		orderEndTime.setText("更新时间：" + TimeUtil.getDateTime(values.getUpdateTime()));
		orderCarType.setText("所需车型：" + values.getExpectCarType());
		
		String price = "价格：￥" + values.getPrice();
		Spannable spanPrice = new SpannableString(price);
		// The color covers the text from the yuan sign to the end. For example, with price 12.5
		// the string has 8 characters, the sign sits at index 3, and the span runs 3 to 8, marking
		// the sign and digits but not the label.
		spanPrice.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.num_red)), price.indexOf("￥"), price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The same range is drawn 1.2 times the normal text size so the amount stands out from its
		// label.
		spanPrice.setSpan(new RelativeSizeSpan(1.2f), price.indexOf("￥"), price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		orderPrice.setText(spanPrice);
		
		// This line uses the same label-then-yuan-sign layout as the price line, so the span range
		// is worked out the same way.
		String prepay = "预付：￥" + values.getPrice();
		Spannable spanPrepay = new SpannableString(prepay);
		spanPrepay.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.num_red)), prepay.indexOf("￥"), prepay.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanPrepay.setSpan(new RelativeSizeSpan(1.2f), prepay.indexOf("￥"), prepay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderPrePay.setText(spanPrepay);
		
		// The pay-on-arrival amount comes from getToPay and is styled with the same red, enlarged
		// span as the two lines above.
		String topay = "到付：￥" + values.getToPay();
		Spannable spanTopay = new SpannableString(topay);
		spanTopay.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.num_red)), topay.indexOf("￥"), topay.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanTopay.setSpan(new RelativeSizeSpan(1.2f), topay.indexOf("￥"), topay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderToPay.setText(spanTopay);
		
		int orderStatus = values.getStatusCode();
		// Four status codes have their own icons; any other code, including unknown ones, falls
		// through to the complete icon.
		if (orderStatus == OrderStatuses.SELECTED) {
			orderStatusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_status_goods)); 
		} else if (orderStatus == OrderStatuses.ARRIVED_PICKUP_ADDRESS) {
			orderStatusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_status_entrucking));
		}  else if (orderStatus == OrderStatuses.ALREADY_DEPART) {
			orderStatusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_status_driving));
		} else if (orderStatus == OrderStatuses.SUBSCRIBE_ORDER_TRASH) {
			orderStatusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_status_trash));
		} else {
			orderStatusIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_order_status_complete));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener in onCreate, so every other id does
		// nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		default:
			break;
		}
	}

}
