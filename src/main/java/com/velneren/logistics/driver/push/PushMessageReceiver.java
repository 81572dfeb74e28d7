/*
 * Handles push broadcasts by the int "action" extra. Action 10001 brings a byte payload that is
 * decoded as JSON into a PushMessage. Action 10002 brings a client id that is stored and reported
 * to the server. handlePushMessage then routes on postType: order messages go to OrderModel, the
 * pickup alarm and either EventBus or a notification. Cancellations, certification results and
 * line invites each become a notification that opens the matching screen.
 */
package com.velneren.logistics.driver.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.velneren.framework.utils.LogUtil;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.activity.LineInviteActivity;
import com.velneren.logistics.driver.activity.ListenOrderActivity;
import com.velneren.logistics.driver.activity.MainActivity;
import com.velneren.logistics.driver.activity.OrderDetailActivity;
import com.velneren.logistics.driver.activity.RenZhengActivity;
import com.velneren.logistics.driver.alarm.AlarmOrderHelper;
import com.velneren.logistics.driver.bean.AuthInfo;
import com.velneren.logistics.driver.bean.LineInviteInfo;
import com.velneren.logistics.driver.bean.NewOrder;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.event.UpdateOrderEvent;
import com.velneren.logistics.driver.event.UserInfoChangeEvent;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.model.OrderModel;

import de.greenrobot.event.EventBus;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e("onReceive");
        Bundle bundle = intent.getExtras();
        LogUtil.d("---PushMessage Received---" + intent.getAction());
        LogUtil.d("---PushMessage Received--- cmd : " + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            // The payload is read under "payload". A null array means nothing is handled.
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

				if (payload != null) {
					// The bytes are decoded with the platform default charset, which is UTF-8 on
					// Android.
					String data = new String(bundle.getByteArray("payload"));
					LogUtil.d("Got Payload:" + data);
					handlePushMessage(context, data);
				}
                break;

            case 10002:
                // 获取ClientID(CID)
                // 可与手机客户端中的CID进行绑定
                String cid = bundle.getString("clientid");
                LogUtil.e("PushMessageReceiver", "get cliend id,  cid===" + cid);
                // 存入preferenceHelper中
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                // The id is saved under "cid" before the update request is made. The bare
                // JsonHttpResponseHandler means nothing here acts on the reply.
                preferenceHelper.storePref("cid", cid);
                MobileApi.updateClientID(context, new JsonHttpResponseHandler());
                break;
            // Any other action value is ignored.
            default:
                break;
        }
    }

    /**
     * 处理透传的推送消息
     */
    private void handlePushMessage(Context context, String message) {
        PushHelper pushHelper = new PushHelper(context);

        // A null result from parsing drops the message without any notification.
        PushMessage pushMessage = PushMessage.parseJson(message);
        if (pushMessage != null) {
            switch (pushMessage.getPostType()) {
                // The three order types share parsing and the choice between event and
                // notification. Only the branch below differs.
                case PushType.ORDER_NEW:
                case PushType.ORDER_ROB_SUCCESS:
                case PushType.ORDER_ROB_FAILED:
                    // 接收到指定订单Id
                    OrderModel orderModel = OrderModel.getInstance(context);
                    String strOrder = pushMessage.getPostContent();
                    Order order = Order.parseFrom(strOrder);
                    UpdateOrderEvent orderEvent;
                    // The event's numeric kind is 1 for a new order, 2 for a successful grab and 3
                    // for a failed one.
                    if (pushMessage.getPostType() == PushType.ORDER_NEW) {
                        orderEvent = new UpdateOrderEvent(true, 1, order);
                        orderEvent.setReadContent(pushMessage.getVoiceMsg());
                        // New orders are queued in OrderModel whether or not listening is on.
                        orderModel.pushNewOrder(new NewOrder(order, pushMessage.getVoiceMsg()));
                    } else if (pushMessage.getPostType() == PushType.ORDER_ROB_SUCCESS) {
                        // 保存闹钟订单信息
                        AlarmOrderHelper.storeAlarmOrder(order);
                        // 设置闹单准备请求
                        AlarmOrderHelper.setAlarmManager(context, order.getOrderId());
                        // The order is stored and its alarm set before the event, so AlarmReceiver
                        // can later find it by id for the pickup reminder and delete it
                        // afterwards.
                        orderEvent = new UpdateOrderEvent(true, 2, order);
                    } else {
                        orderEvent = new UpdateOrderEvent(true, 3, order);
                    }
                    // With listening on, subscribers get the event and no notification is shown.
                    // Otherwise the notification opens ListenOrderActivity with the event as the
                    // "start_from" extra.
                    if (orderModel.isListen()) {
                        EventBus.getDefault().post(orderEvent);
                    } else {
                        Intent nofifyIntent = new Intent(context, ListenOrderActivity.class);
                        nofifyIntent.putExtra("start_from", orderEvent);
                        // As in every branch sharing request code 1, the unique data URI keeps
                        // this pending intent from replacing another notification's.
                        nofifyIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                                nofifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        pushHelper.showNotification(pushMessage.getTitle(), pushMessage.getContent(), contentIntent);
                    }
                    break;
                // A cancellation notification opens the order's detail screen with its id and
                // random code.
                case PushType.ORDER_TRASH:
                    String strConcelReasult = pushMessage.getPostContent();
                    Order orderResult = Order.parseFrom(strConcelReasult);
                    Intent notifyConcelIntent = new Intent(context, OrderDetailActivity.class);
                    notifyConcelIntent.putExtra("order_id", orderResult.getOrderId());
                    notifyConcelIntent.putExtra("random_code", orderResult.getRandomCode());
                    notifyConcelIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                    PendingIntent concelContentIntent = PendingIntent.getActivity(context, 1,
                            notifyConcelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    pushHelper.showNotification(pushMessage.getTitle(), pushMessage.getContent(), concelContentIntent);
                    break;
                // Both pass results open MainActivity, which receives the push type as
                // "push_type".
                case PushType.DRIVER_AUTH_PASS:
                case PushType.CAR_AUTH_PASS:
                    // 认证通过，打开主页
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.putExtra("push_type", pushMessage.getPostType());
                    mainIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                    PendingIntent mainContentIntent = PendingIntent.getActivity(context, 1,
                            mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    pushHelper.showNotification(pushMessage.getTitle(), pushMessage.getContent(), mainContentIntent);
                    break;
                // These four types parse postContent as AuthInfo and notify with the title and
                // reason. They also post UserInfoChangeEvent so subscribers learn of the change.
                case PushType.DRIVER_AUTH_NEED_CHECKING:
                case PushType.DRIVER_AUTH_NO_PASS:
                case PushType.CAR_AUTH_NEED_CHECKING:
                case PushType.CAR_AUTH_NO_PASS:
                    String strReason = pushMessage.getPostContent();
                    AuthInfo authInfo = AuthInfo.parseFrom(strReason);
                    Intent notifyIntent = new Intent(context, RenZhengActivity.class);
                    // With no unique data URI here, an earlier RenZhengActivity notification
                    // shares this pending intent, and FLAG_UPDATE_CURRENT gives it these latest
                    // extras.
                    notifyIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    notifyIntent.putExtra("property", pushMessage.getTitle());
                    notifyIntent.putExtra("property_value", authInfo.getReason());
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    pushHelper.showNotification(pushMessage.getTitle(), pushMessage.getContent(), contentIntent);
                    EventBus.getDefault().post(new UserInfoChangeEvent());
                    break;
                // The invite notification passes the message id and company name to
                // LineInviteActivity.
                case PushType.LINE_INVITE:
                    String strInfo = pushMessage.getPostContent();
                    LineInviteInfo info = LineInviteInfo.parseFrom(strInfo);
                    LogUtil.e("LineInviteInfo", info.toString());
                    Intent intentInfo = new Intent(context, LineInviteActivity.class);
                    intentInfo.putExtra("msg_id", pushMessage.getMsgId());
                    intentInfo.putExtra("company_name", info.getCompanyName());
                    intentInfo.setData(Uri.parse("custom://" + System.currentTimeMillis()));
                    PendingIntent pendingIntentInfo = PendingIntent.getActivity(context, 1,
                            intentInfo, PendingIntent.FLAG_UPDATE_CURRENT);
                    pushHelper.showNotification(pushMessage.getTitle(), pushMessage.getContent(), pendingIntentInfo);
                    break;
                // Unlisted post types, including 0 from a missing field, are ignored.
                default:
                    break;
            }
        }
    }
}
