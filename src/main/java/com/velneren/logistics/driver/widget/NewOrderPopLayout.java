/*
 * Shows incoming orders one at a time as a card, reads each order's text aloud, and lets the
 * driver dismiss the card with an upward fling on the cancel text. Orders come from the shared
 * OrderModel: popNewOrder calls readNextOrder, which fills the card via initData and, while speech
 * runs, moves on to the next order from the speech onFinish callback. hidePopInfo plays the
 * scale-out animation, may refuse the current order through MobileApi, and pops the next order
 * once hidden if OrderModel still has one. Show and hide are broadcast as NewOrderLayoutPopupEvent
 * on the default EventBus.
 */
package com.velneren.logistics.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.tts.FlyTechTTSEngine;
import com.velneren.framework.tts.ISpeakProgressListener;
import com.velneren.framework.tts.ITTSEngine;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.NewOrder;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.bean.OrderHandleType;
import com.velneren.logistics.driver.bean.OrderStatuses;
import com.velneren.logistics.driver.event.NewOrderLayoutPopupEvent;
import com.velneren.logistics.driver.event.RefuseOrderEvent;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.model.OrderModel;
import com.velneren.logistics.driver.util.AccountHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewOrderPopLayout extends LinearLayout implements View.OnTouchListener {

	private static final String TAG = "NewGoodsPopLayout";

	private RelativeLayout totalLayout;
	private TextView titleTV;
	private TextView orderPriceTV;
	private TextView orderSourceTV;
	private TextView startAddressTV;
	private TextView endAddressTV;
	private TextView pickupTimeTV;
	private TextView carTypeTV;
	private RelativeLayout cancelLayout;
	private TextView cancelTV;

	Animation scaleInAnim;
	Animation scaleOutAnim;

	View view = null;
	Context mContext;
	private GestureDetector mGestureDetector;

	private ITTSEngine mTTSEngine = null;
    PreferenceHelper pref;
    OrderModel mOrderModel;
    /**
     * Read once in the constructor from "need_voice"; changing that preference later has no effect
     * on an existing layout.
     */
    boolean isNeedVoice = true;
	Order mOrder;

	public NewOrderPopLayout(Context context) {
		this(context, null);
	}

	public NewOrderPopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        pref = PreferenceHelper.getInstance(mContext);
        isNeedVoice = pref.getBoolean("need_voice", true);
		mOrderModel = OrderModel.getInstance(context);
		// Each layout creates and initialises its own TTS engine; getTTSEngine hands out this same
		// instance.
		mTTSEngine = new FlyTechTTSEngine(context);
		mTTSEngine.init();
		initPopupWindow();
	}
		
	private void initPopupWindow() {
		// 加载动画
		scaleInAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
		scaleOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
		mGestureDetector = new GestureDetector(mContext, new MyGestureListener());
		// With this as root the layout is attached and inflate returns this, so view is the popup
		// itself and its visibility and animations apply to the whole card.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_listen_order, this);
		totalLayout = (RelativeLayout) view.findViewById(R.id.total_layout);
		titleTV = (TextView) view.findViewById(R.id.title);
		orderPriceTV = (TextView) view.findViewById(R.id.order_price);
		orderSourceTV = (TextView) view.findViewById(R.id.order_source);
		startAddressTV = (TextView) view.findViewById(R.id.start_address);
		endAddressTV = (TextView) view.findViewById(R.id.end_address);
		pickupTimeTV = (TextView) view.findViewById(R.id.pickup_time);
		carTypeTV = (TextView) view.findViewById(R.id.car_type);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel_layout);
		cancelTV = (TextView) view.findViewById(R.id.cancel);
		// Only the cancel text feeds the gesture detector, so flings elsewhere on the card do
		// nothing.
		cancelTV.setOnTouchListener(this);
		cancelTV.setLongClickable(true);
	}

	/**
	 * Makes the card visible and posts NEWORDERSHOW without animation or loading an order, so it
	 * shows whatever initData last set.
	 */
	public void show() {
		this.setVisibility(View.VISIBLE);
		EventBus.getDefault().post(
				new NewOrderLayoutPopupEvent(NewOrderLayoutPopupEvent.NEWORDERSHOW));
	}

	public void popNewOrder() {
		// While speech runs nothing happens here; the onFinish listener set in readNextOrder moves
		// on to the next order itself.
		if (mTTSEngine.isSpeaking()) {
			return;
		} else {
			// The card is filled before the animation, so an empty queue leaves the previous
			// order's data and mOrder in place while the card scales in.
			this.readNextOrder();

			view.clearAnimation();
			view.setAnimation(scaleInAnim);
			scaleInAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					EventBus.getDefault().post(
							new NewOrderLayoutPopupEvent(
									NewOrderLayoutPopupEvent.NEWORDERSHOW));
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
			});
			scaleInAnim.start();
		}
	}

	@SuppressLint("NewApi")
	public void initData(Order order, boolean isNewOrder) {
		// Replaces the order that hidePopInfo may refuse and getCurrentOrder returns.
		mOrder = order;
		orderPriceTV.setText("运费：" + order.getPrice());
		if (order.getType() == OrderStatuses.ORDER_TYPE_SIGN){
			titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_type_sign, 0);
			carTypeTV.setVisibility(View.GONE);
		} else{
			titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_type_realtime, 0);
		}
		pickupTimeTV.setText("装车时间：" + TimeUtil.getDateTime(order.getExpectPickupTime()));
		startAddressTV.setText("起运地：" + order.getStartAddress());
		endAddressTV.setText("目的地：" + order.getEndAddress());
		orderSourceTV.setText(order.getCompanyName());
		String cartypeStr = order.getExpectCarType();
		// equalsIgnoreCase("") is an empty check, so a null or empty car type hides the line.
		if (cartypeStr != null && !cartypeStr.equalsIgnoreCase("")) {
			carTypeTV.setText("所需车型：" + order.getExpectCarType());
			carTypeTV.setVisibility(View.VISIBLE);
		}else {
			carTypeTV.setVisibility(View.GONE);
		}
		
		orderPriceTV.setText("运费：￥" + order.getPrice());
		// The title text also carries state: onFling compares it with "抢单成功" to decide whether
		// dismissing refuses, so a new order (company-name title) is refused and a grabbed one is
		// not.
		if (isNewOrder) {
			orderSourceTV.setVisibility(View.GONE);
			titleTV.setText(order.getCompanyName());
		} else {
			orderSourceTV.setVisibility(View.VISIBLE);
			titleTV.setText("抢单成功");
		}
	}

	/**
	 * isNeedRefuse true sends a refusal (OrderHandleType.REFUSED), but only when the current order is still
	 * CAN_COMMIT.
	 */
	public void hidePopInfo(final boolean isNeedRefuse) {
		// 加载动画
		view.clearAnimation();
		view.setAnimation(scaleOutAnim);
		scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Sent as the hide animation starts, before the card is gone; any other vehicle
				// status closes the card without a request.
				if (isNeedRefuse && mOrder != null && mOrder.getVehicleStatus() == OrderStatuses.CAN_COMMIT){
					handleOrder(mOrder.getOrderId(),mOrder.getRandomCode(),OrderHandleType.REFUSED);
				}
				LogUtil.e("", "mTTSEngine.isSpeaking()="
						+ mTTSEngine.isSpeaking());
				if (mTTSEngine.isSpeaking()) {
					mTTSEngine.stopSpeaking();
				}
				EventBus.getDefault().post(
						new NewOrderLayoutPopupEvent(
								NewOrderLayoutPopupEvent.HIDE));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				
				// Checking the queue only after the card is GONE makes dismissals step through
				// waiting orders one at a time.
				if(mOrderModel.hasOrder()){
					popNewOrder();
				}
			}
		});
		scaleOutAnim.start();
	}

	/**
	 * 读下一条新单语音
	 */
	public void readNextOrder() {
		// A null result, or one without an Order, leaves the card and mOrder unchanged.
		NewOrder newOrder = mOrderModel.popNewOrder();
		if (newOrder != null && newOrder.getOrder() != null) {
			initData(newOrder.getOrder(), true);
			String readContent = newOrder.getTextToRead();
			// With voice off or empty text nothing is spoken and no onFinish chain starts; the
			// next order then appears only after hidePopInfo.
			if (readContent != null && isNeedVoice == true) {
				LogUtil.d("read content = " + newOrder.getTextToRead());
				if (!TextUtils.isEmpty(readContent) && mTTSEngine != null) {
					mTTSEngine.speak(readContent);
					mTTSEngine
							.setSpeakProgressListener(new ISpeakProgressListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
									// Each finished reading loads and speaks the next order, so
									// queued orders are read back to back, each replacing the
									// card's content.
									readNextOrder();
								}
							});
				}

			}
		}
	}

	public Order getCurrentOrder() {
		return mOrder;
	}

	public ITTSEngine getTTSEngine() {
		return mTTSEngine;
	}

	@SuppressLint("ShowToast")
	private void handleOrder(final long orderId, final String randomCode,
			final int handleType) {
		MobileApi.handleOrder(mContext, orderId, randomCode, handleType,
				new ProtoJsonHttpResponseHandler(mContext, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						CommonResult result = CommonResult
								.parseFrom(response);
						// isResultOK comes from ProtoJsonHttpResponseHandler; the statistics event
						// and RefuseOrderEvent go out only when it accepts the code and message.
						if (result != null
								&& isResultOK(result.getCode(),
										result.getMessage())) {

							HashMap<String, String> map = new HashMap<String, String>();
							// The "phone" value is whatever AccountHelper.getUserName returns,
							// which is null when no name was stored.
							map.put("phone", AccountHelper.getUserName(mContext));
							map.put("orderId", String.valueOf(orderId));
							StatisUtil.onEvent(mContext, "refuseOrder", map);
							Toast.makeText(mContext, "拒单成功", Toast.LENGTH_SHORT);
							// On success a RefuseOrderEvent is posted carrying handleType, so
							// subscribers can tell a refusal from other handling.
							RefuseOrderEvent event = new RefuseOrderEvent(true,
									handleType, null);
							EventBus.getDefault().post(event);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure handling is left to ProtoJsonHttpResponseHandler; no
						// RefuseOrderEvent is posted.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}

	/**
	 * 拒单按钮的触摸事件交给手势检测处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the cancel text is fed to the detector, which calls back into
		// MyGestureListener.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Only onFling acts; the other callbacks just log or return true.
	 */
	class MyGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * 轻击
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			Log.d("onSingleTapUp", ev.toString());
			return true;
		}

		/**
		 * 手指按到屏幕上，尚未移动或抬起
		 */
		@Override
		public void onShowPress(MotionEvent ev) {
			Log.d("onShowPress", ev.toString());
		}

		/**
		 * 长按
		 */
		@Override
		public void onLongPress(MotionEvent ev) {
			Log.d("onLongPress", ev.toString());
		}

		/**
		 * 按住拖动
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			Log.d("onScroll", e2.toString());
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * 抛：向上快速滑动时关闭弹窗，未抢到的单同时拒单
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			LogUtil.i("onFling", e2.toString());
			// Vertical speed below 100 px/s is ignored.
			if (Math.abs(velocityY) < 100) {
				return true;
			}
			// A downward move of more than 200 px is ignored; a smaller downward move passes here
			// but fails the upward check below.
			if (e2.getRawY() - e1.getRawY() > 200){
				return true;
			}
			float upwardDistance = e1.getRawY() - e2.getRawY();
			LogUtil.i("(e1.getRawY() - e2.getRawY()", upwardDistance  + "");
			// More than 30 px upward closes the card, e.g. rawY 800 to 650 gives 150; a grabbed
			// order closes without refusal, any other order with one.
			if ((e1.getRawY() - e2.getRawY()) > 30) {
				if(titleTV.getText().toString().equalsIgnoreCase("抢单成功"))
					hidePopInfo(false);
				else
					hidePopInfo(true);
			}
			return true;
		}

	}
}
