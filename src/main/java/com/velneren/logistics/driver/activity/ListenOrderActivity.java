/*
 * Runs the driver's order-listening screen. On creation it holds a screen-bright wake lock,
 * registers for EventBus events, asks the server to put the driver online, starts the OrderModel
 * listener, and then fills in the driver's name and photo and chooses what to show from the
 * "start_from" extra. New and robbed orders arrive as UpdateOrderEvent and appear in two pop
 * layouts, while NewOrderLayoutPopupEvent switches the listening button between accepting a popped
 * order and advancing the current order. The current order is kept in mCurrentOrder, refreshed by
 * getCurrentOrder and stepped forward through a confirm dialog. The pause button toggles online
 * and offline through server calls that store driver_status and start or stop the background
 * animation.
 */
package com.velneren.logistics.driver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.tts.ITTSEngine;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.framework.utils.StatisUtil;
import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.bean.OrderDetail;
import com.velneren.logistics.driver.bean.OrderHandleType;
import com.velneren.logistics.driver.bean.OrderStatuses;
import com.velneren.logistics.driver.event.NewOrderLayoutPopupEvent;
import com.velneren.logistics.driver.event.RefuseOrderEvent;
import com.velneren.logistics.driver.event.UpdateOrderEvent;
import com.velneren.logistics.driver.event.UserInfoChangeEvent;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.model.OrderModel;
import com.velneren.logistics.driver.util.AccountHelper;
import com.velneren.logistics.driver.util.ImageLoadOptions;
import com.velneren.logistics.driver.widget.CustomDialog;
import com.velneren.logistics.driver.widget.NewOrderPopLayout;
import com.velneren.logistics.driver.widget.RobOrderPopLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the back, order list, listening and pause views,
 * dispatching on view id in onClick.
 */
@SuppressLint("ResourceAsColor") public class ListenOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pop layout for an incoming new order; it also owns the TTS engine that onDestroy stops.
	 */
	NewOrderPopLayout newOrderInfoView;
	/**
	 * Pop layout for a rob result; the boolean passed to popRobOrderLayout is true for result code
	 * 2 and false for code 3.
	 */
	RobOrderPopLayout robOrderInfoView;
	/**
	 * Panel for the active order, visible only after getCurrentOrder receives an order with an
	 * order code.
	 */
	RelativeLayout orderLayout;
	ImageView headPortraitIV;
	TextView useNameTV;
	TextView pickUPTimeTV;
	TextView orderPriceTV;
	TextView companyNameTV;
	TextView startCityTV;
	TextView endCityTV;
	TextView cancleTV;
	/**
	 * Doubles as the action button; its tag keeps the text it showed before a new-order popup
	 * replaced it.
	 */
	TextView listeningTV;
	ImageView pauseIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listenorder);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "eunke Tag");
		// With reference counting off, the single release in keepScreenOn(false) frees the lock
		// however many times it was acquired.
		mWakeLock.setReferenceCounted(false);
		// Relies on mWakeLock being assigned just above; with a null lock keepScreenOn does
		// nothing.
		keepScreenOn(true);
		// Must follow setContentView because it looks views up; it starts the address animation
		// but only stores the background one, which onLineProcess starts later.
		initAnimation();
		// Registration makes the onEventMainThread handlers receive events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// prefHelper has to be set before changeToOnLine, because the online success callback
		// writes driver_status through it.
		prefHelper = PreferenceHelper.getInstance(this);
		// isFirst is still true here, so the online request goes out without a confirmation
		// dialog.
		changeToOnLine();
		mOrderModel = OrderModel.getInstance(this);
		// Paired with stoplisten in onDestroy.
		mOrderModel.startListen();
		newOrderInfoView = (NewOrderPopLayout) findViewById(R.id.new_order_info);
		robOrderInfoView = (RobOrderPopLayout) findViewById(R.id.rob_order_info);
		orderLayout = (RelativeLayout) findViewById(R.id.current_order_layout);
		headPortraitIV = (ImageView) findViewById(R.id.user_image);
		useNameTV = (TextView) findViewById(R.id.user_name);
		orderPriceTV = (TextView) findViewById(R.id.price);
		companyNameTV = (TextView) findViewById(R.id.current_order);
		pickUPTimeTV = (TextView) findViewById(R.id.pickup_time);
		startCityTV = (TextView) findViewById(R.id.start_address);
		endCityTV = (TextView) findViewById(R.id.end_address);
		listeningTV = (TextView) findViewById(R.id.listening);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.order_list).setOnClickListener(this);
		pauseIV = (ImageView) findViewById(R.id.pause);
		pauseIV.setOnClickListener(this);
		listeningTV.setOnClickListener(this);
		// Both calls write into views, so they come after every findViewById above.
		initUserInfo();
		initProcess();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so that initProcess reads the "start_from" extra of the new intent
		// rather than the one that started the activity.
		setIntent(intent);
		super.onNewIntent(intent);
		initUserInfo();
		initProcess();
	}

	/**
	 * Reads the UpdateOrderEvent passed as "start_from". Code 1 pops the new-order layout, and
	 * codes 2 and 3 pop the rob layout with true or false. A missing extra or any other code loads
	 * the current order from the server. Unlike the event handler, it does not check which layout
	 * is already shown.
	 */
	private void initProcess() {
		UpdateOrderEvent orderEvent = (UpdateOrderEvent) getIntent().getSerializableExtra("start_from");
		if (orderEvent==null) {
			getCurrentOrder();
		}else{
				int resultCode = orderEvent.getResultCode();
				if (resultCode==1) {
					newOrderInfoView.popNewOrder();
				}else if(resultCode == 2){
					robOrderInfoView.popRobOrderLayout(orderEvent.getOrder(),true);
				}else if(resultCode == 3){
					robOrderInfoView.popRobOrderLayout(orderEvent.getOrder(),false);
				}else {
					getCurrentOrder();
				}
		}

	}

	private void initUserInfo() {
		if (AccountHelper.getUserPhoto(mContext)!=null) {
			ImageLoader.getInstance().displayImage("file://"+AccountHelper.getUserPhoto(mContext), headPortraitIV, ImageLoadOptions.getPicRounded(mContext));
			useNameTV.setText(AccountHelper.getUserName(this));
		}else if (AccountHelper.getUserPhotoSer(mContext)!=null) {
			ImageLoader.getInstance().displayImage(AccountHelper.getUserPhotoSer(mContext), headPortraitIV, ImageLoadOptions.getPicRounded(mContext));
			useNameTV.setText(AccountHelper.getUserName(this));
		}else{
			MobileApi.recivemyprofile(this, new ProtoJsonHttpResponseHandler(this, true) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					CommonResult result= CommonResult.parseFrom(response);
					if (result!=null&&result.getCode()==CommonResult.OK) {
						// Storing the name and server photo before showing them means later calls
						// take the second branch and skip the request.
						AccountHelper.storeUserName(ListenOrderActivity.this.mContext, result.getName());
						AccountHelper.storeUserPhotoSer(ListenOrderActivity.this.mContext, result.getHeadPortrait());
						ImageLoader.getInstance().displayImage(AccountHelper.getUserPhotoSer(ListenOrderActivity.this.mContext), headPortraitIV, ImageLoadOptions.getPicRounded(ListenOrderActivity.this.mContext));
						useNameTV.setText(AccountHelper.getUserName(ListenOrderActivity.this));
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The engine is fetched from the new-order view at teardown so that speech still in
		// progress stops with the screen.
		mTTSEngine = newOrderInfoView.getTTSEngine();
		if (mTTSEngine!=null&&mTTSEngine.isSpeaking()) {
			mTTSEngine.stopSpeaking();
		}
		EventBus.getDefault().unregister(this);
		// Stopping the listener and then releasing the wake lock undoes the matching steps in
		// onCreate.
		mOrderModel.stoplisten();
		keepScreenOn(false);
		super.onDestroy();
	}

	/**
	 * Delivered by EventBus on the main thread. Result codes other than 1, 2 and 3 are ignored
	 * here, whereas initProcess falls back to getCurrentOrder.
	 */
	public void onEventMainThread(final UpdateOrderEvent event) {
		LogUtil.d("onEventMainThread---event: " + event);
		int resultCode = event.getResultCode();
		// A new order replaces the rob result layout; rob results only show while no new order is popped up
		if (resultCode == 1) {
			if (robOrderInfoView.isShown()) {
				robOrderInfoView.setVisibility(View.GONE);
			}
			newOrderInfoView.popNewOrder();
		} else if (resultCode == 2) {
			if (!newOrderInfoView.isShown()) {
				robOrderInfoView.popRobOrderLayout(event.getOrder(),true);
			}
		} else if (resultCode == 3) {
			if (!newOrderInfoView.isShown()) {
				robOrderInfoView.popRobOrderLayout(event.getOrder(),false);
			} 
		}
	}
	
	/**
	 * Shows the cancelled toast only when the refuse event reports success; a failed refusal shows
	 * nothing.
	 */
	public void onEventMainThread(final RefuseOrderEvent event) {
		if (event.isSuccessful()) {
			Toast.makeText(this, R.string.order_status_cancelled, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Switches the listening button between its accept state and its normal state. NEWORDERSHOW
	 * saves the current text in the tag and shows the accept label on red. ROBSUCCESSHIDE only
	 * reloads when no current order is held. Any other flag either reloads the order, when none is
	 * held, or restores the saved text on green.
	 */
	public void onEventMainThread(final NewOrderLayoutPopupEvent event) {
		listeningTV.setClickable(true);
		int flag = event.getShowFlag();
		if (flag == NewOrderLayoutPopupEvent.NEWORDERSHOW) {
			// The restore branch below reads this tag, so the text has to be saved before it is
			// overwritten.
			listeningTV.setTag(listeningTV.getText());
			listeningTV.setText("接受");
			listeningTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_round_selector));
		} else if (flag == NewOrderLayoutPopupEvent.ROBSUCCESSHIDE) {
			if (mCurrentOrder==null) {
				getCurrentOrder();
			}
		}else{
			if (mCurrentOrder==null) {
				getCurrentOrder();
			}else{
			listeningTV.setText(listeningTV.getTag().toString());
			listeningTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green_round_selector));
			}
		}
	}

	/**
	 * Reloads only the avatar, always from the local path; the name is left as it was.
	 */
	public void onEventMainThread(UserInfoChangeEvent event){
		ImageLoader.getInstance().displayImage("file://"+AccountHelper.getUserPhoto(this), headPortraitIV, ImageLoadOptions.getPicRounded(mContext));
	}

	/**
	 * Null means no active order. Only getCurrentOrder sets it, and it decides what the listening
	 * button does when no new order is popped up.
	 */
	Order mCurrentOrder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens MainActivity on the order tab through the tab_name extra, then finishes this
		// screen so that onDestroy stops listening.
		case R.id.order_list:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			intent.putExtra("tab_name", "tab_order");
			startActivity(intent);
			finish();
			break;
		case R.id.listening:
			// With a new order popped up, a tap accepts it only when its vehicle status is
			// CAN_COMMIT. Otherwise the tap opens the confirm dialog for the current order, if one
			// is held.
			if (newOrderInfoView.isShown()) {
				Order order = newOrderInfoView.getCurrentOrder();
				if (order!=null) {
					if (order.getVehicleStatus()==OrderStatuses.CAN_COMMIT) {
						handleNewOrder(order, OrderHandleType.ACCEPT);
					}
				}
			} else {
				if (mCurrentOrder!=null) {
					handleCurrentOrder();
				}
			}
			break;
		case R.id.pause:
			// isOnline picks the direction; both directions show a confirmation before the
			// request, except the first online call.
			if (isOnline) {
				changeToOffLine();
			}else{
				changeToOnLine();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Started when going online succeeds and stopped when going offline succeeds.
	 */
	AnimationDrawable animDrawableBg;
	private ITTSEngine mTTSEngine = null;
	private OrderModel mOrderModel;
	private PowerManager.WakeLock mWakeLock;
	private PreferenceHelper prefHelper;
	/**
	 * isOnline flips on each successful online or offline response. isFirst stays true until the
	 * first online success, so that first call skips both the dialog and the toast.
	 */
	private boolean isOnline = false;
	private boolean isFirst = true;
	Animation scaleInAnim;
	Animation scaleOutAnim;
	private void initAnimation(){
		ImageView fireImg = (ImageView) findViewById(R.id.address_image);
		// The cast requires the layout to give this ImageView an AnimationDrawable; any other
		// drawable throws ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) fireImg.getDrawable();
		anim.start();
		ImageView listenning_bg = (ImageView) findViewById(R.id.listenning_bg);
		animDrawableBg = (AnimationDrawable) listenning_bg.getDrawable();
	}

	/**
	 * Fetches the driver's active order. A response without an order code hides the panel, resets
	 * the button to the listening text and clears mCurrentOrder. Otherwise the panel is filled,
	 * the button shows the text resource for the status code, and the order is stored for
	 * handleCurrentOrder.
	 */
	private void getCurrentOrder() {

		MobileApi.currentOrder(mContext, new ProtoJsonHttpResponseHandler(mContext, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				OrderDetail orderDetail = OrderDetail.parseFrom(response);
				if (orderDetail != null && isResultOK(orderDetail.getCode(), orderDetail.getValues().getMessage())) {
					Order order = orderDetail.getValues();
					if (order.getOrderCode() == null) {
						orderLayout.setVisibility(View.GONE);
						listeningTV.setText("听单中");
						listeningTV.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_green_round_selector));
						mCurrentOrder = null;
					} else {
						// The toast appears only when an order was already held and the new id
						// differs, for example when the server returns the next order after one is
						// completed.
						if (mCurrentOrder!=null&&mCurrentOrder.getOrderId()!=order.getOrderId()) {
							Toast.makeText(ListenOrderActivity.this, "已为您切换到下条订单！", Toast.LENGTH_SHORT).show();
						}
						mCurrentOrder = order;
						orderLayout.setVisibility(View.VISIBLE);
						orderPriceTV.setText("￥" + order.getPrice());
						companyNameTV.setText(order.getCompanyName());
						pickUPTimeTV.setText(TimeUtil.getDateTime(order.getExpectPickupTime()));
						startCityTV.setText(order.getStartCity());
						endCityTV.setText(order.getEndCity());
						// The button text comes from the status code, and handleCurrentOrder later
						// builds its confirmation prompt from this text.
						listeningTV.setText(getResources().getString(OrderStatuses.getStatusResId(order.getStatusCode())));
						listeningTV.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_green_round_selector));
					}
				}
			}
		});
	}

	/**
	 * Sends the handle request with the order id and random code. On success it logs a robOrder
	 * statistics event that carries the user name under "phone" and the order code. Sign-type
	 * orders are stored and scheduled as alarms; if the model still holds orders, the pop reads
	 * the next one, otherwise it hides and the rob layout shows success. Other types show a toast
	 * and hide the pop.
	 */
	@SuppressLint("ShowToast")
	private void handleNewOrder(final Order order, final int handleType) {
		
		MobileApi.handleOrder(this, order.getOrderId(), order.getRandomCode(), handleType,
				new ProtoJsonHttpResponseHandler(this, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						CommonResult result = CommonResult.parseFrom(response);
						if (result != null && isResultOK(result.getCode(), result.getMessage())) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("phone", AccountHelper.getUserName(ListenOrderActivity.this));
							map.put("orderId", order.getOrderCode());
							StatisUtil.onEvent(ListenOrderActivity.this, "robOrder", map);
							if (order.getType()==OrderStatuses.ORDER_TYPE_SIGN) {
								AlarmOrderHelper.storeAlarmOrder(order);
								AlarmOrderHelper.setAlarmManager(ListenOrderActivity.this, order.getOrderId());
								if (mOrderModel.hasOrder()) {
									Toast.makeText(ListenOrderActivity.this, "抢单成功", Toast.LENGTH_SHORT).show();
									newOrderInfoView.readNextOrder();
								}else{
									newOrderInfoView.hidePopInfo(false);
									robOrderInfoView.popRobOrderLayout(order,true);
								}
							}else {
								Toast.makeText(ListenOrderActivity.this, "已抢单", Toast.LENGTH_SHORT).show();
								newOrderInfoView.hidePopInfo(false);
							}
						} else {
							// Of the failure codes, only CANNOT_ACCEPT_ORDER hides the pop; any
							// other failure leaves the order on screen.
							if (result != null && result.getCode()==CommonResult.CANNOT_ACCEPT_ORDER) {
								newOrderInfoView.hidePopInfo(false);
							}
						}
					}
				});
	}

	/**
	 * Asks for confirmation with a prompt built from the button's current text. The positive
	 * button moves the order one step: SELECTED sends ARRIVED_PICKUP_ADDRESS,
	 * ARRIVED_PICKUP_ADDRESS sends ALREADY_DEPART, and ALREADY_DEPART sends COMPLETE.
	 */
	private void handleCurrentOrder() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		String hintStr = "您确认"+listeningTV.getText()+"吗？";
		builder.setMessage(hintStr).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Checked again because a refresh between showing the dialog and the tap can clear
				// mCurrentOrder.
				if (mCurrentOrder!=null) {
					// Any status other than the three below leaves handleType at DUMMY, and the
					// request is still sent with that value.
					int handleType = OrderHandleType.DUMMY;
					if (mCurrentOrder.getStatusCode()==OrderStatuses.SELECTED) {
						handleType=OrderHandleType.ARRIVED_PICKUP_ADDRESS;
					}else if( mCurrentOrder.getStatusCode()==OrderStatuses.ARRIVED_PICKUP_ADDRESS){
						handleType=OrderHandleType.ALREADY_DEPART;
					}else if(mCurrentOrder.getStatusCode()==OrderStatuses.ALREADY_DEPART){
						handleType=OrderHandleType.COMPLETE;
					}
					MobileApi.handleOrder(ListenOrderActivity.this, mCurrentOrder.getOrderId(),
							mCurrentOrder.getRandomCode(), handleType, new ProtoJsonHttpResponseHandler(
									ListenOrderActivity.this, true) {
								@Override
								public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									CommonResult result = CommonResult.parseFrom(response);
									// A success or a CRASH_ORDER failure reloads the order so that
									// the panel and button match the server; other failures leave
									// the screen unchanged.
									if (result != null && isResultOK(result.getCode(), result.getMessage())) {
										getCurrentOrder();
									}else{
										if (result != null && result.getCode()==CommonResult.CRASH_ORDER) {
											getCurrentOrder();
										}
									}
								}
							});
				}
				// Dismissed at once; the screen updates only when the response arrives.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * The first call, made from onCreate, sends the request directly; later calls send it only
	 * after the driver confirms.
	 */
	private void changeToOnLine(){
		if (isFirst) {
			onLineProcess();
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			String hintStr = "修改为听单模式后我们将为您推送最新的订单，请确认是否修改";
			builder.setMessage(hintStr).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					onLineProcess();
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * On success it stores driver_status as true, shows the rest icon on the pause button and
	 * starts the background animation if it is not already running.
	 */
	void onLineProcess(){
		MobileApi.online(ListenOrderActivity.this, new ProtoJsonHttpResponseHandler(ListenOrderActivity.this, false) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				CommonResult result = CommonResult.parseFrom(response);
				if (result != null && isResultOK(result.getCode(), result.getMessage())) {
					prefHelper.storePref("driver_status", true);
					pauseIV.setImageDrawable(getResources().getDrawable(R.drawable.listen_rest));
					// isOnline is toggled rather than set, so it only matches the real mode while
					// every online success follows an offline success; a repeated online call
					// would flip it back to false.
					isOnline = !isOnline;
					// Only later switches show a toast; the automatic first switch at startup
					// stays silent.
					if (!isFirst) {
						Toast.makeText(ListenOrderActivity.this, "已修改为听单模式", Toast.LENGTH_SHORT).show();						
					}
					isFirst = false;
					if (!animDrawableBg.isRunning()) {
						animDrawableBg.start();	
					}
				} 
			}
		});
	}

	/**
	 * Always asks for confirmation. On success it stores driver_status as false, flips isOnline,
	 * shows the working icon and a toast, and stops the background animation.
	 */
	private void changeToOffLine(){

		CustomDialog.Builder builder = new CustomDialog.Builder(ListenOrderActivity.this);
		String hintStr = "修改为休息模式后无法接收推送消息，请确认是否修改";
		builder.setMessage(hintStr).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobileApi.offline(ListenOrderActivity.this, new ProtoJsonHttpResponseHandler(ListenOrderActivity.this,
						false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						CommonResult result = CommonResult.parseFrom(response);
						if (result != null && isResultOK(result.getCode(), result.getMessage())) {
							prefHelper.storePref("driver_status", false);
							isOnline =!isOnline;
							pauseIV.setImageDrawable(getResources().getDrawable(R.drawable.listen_working));
							Toast.makeText(ListenOrderActivity.this, "已修改为休息模式", Toast.LENGTH_SHORT).show();
							if (animDrawableBg.isRunning()) {
								animDrawableBg.stop();	
							}
						}
					}
				});
				// The dialog closes before the response arrives, so nothing changes on screen
				// until onSuccess runs.
				dialog.dismiss();
			}
		});
		builder.create().show();
	
	}



	/**
	 * Does nothing when mWakeLock is null; otherwise it acquires or releases according to keep.
	 */
	private void keepScreenOn(boolean keep) {
		if (mWakeLock != null) {
			if (keep) {
				mWakeLock.acquire();
			} else {
				mWakeLock.release();
			}
		}
	}

}
