/*
 * A popup panel that shows one order's details under a title that reports whether grabbing the
 * order succeeded, scaling in when shown and out when dismissed. popRobOrderLayout fills the
 * fields through initData and then plays the scale-in animation. hidePopInfo plays the scale-out
 * animation, posts a NewOrderLayoutPopupEvent with ROBSUCCESSHIDE to the default EventBus as it
 * starts, and sets the panel GONE when it ends. A click on the cancel area goes through onClick to
 * hidePopInfo. Both animations are loaded once and reused, so each show or hide replaces the
 * listener set on the shared animation.
 */
package com.velneren.logistics.driver.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneren.framework.utils.TimeUtil;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.event.NewOrderLayoutPopupEvent;
import com.velneren.logistics.driver.model.OrderModel;

import de.greenrobot.event.EventBus;

public class RobOrderPopLayout extends LinearLayout implements View.OnClickListener {

    Context mContext;
    Order mOrder;

    OrderModel mOrderModel;

    View view;

    RelativeLayout cancelLayout,totalLayout;
    TextView pickupTimeTV,startAddressTV,endAddressTV,orderSourceTV,orderPriceTV;
    TextView carTypeTV;
    TextView cancelTV,titleTV;

    Animation scaleInAnim,scaleOutAnim;


    public RobOrderPopLayout(Context context) {
        this(context, null);
    }

    public RobOrderPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPopupWindow();
    }

    /**
     * 创建弹出窗体
     */
    private void initPopupWindow() {
        scaleInAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.scale_in);
        scaleOutAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.scale_out);

        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // view is this layout itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.popup_rob_order, this);

        totalLayout = (RelativeLayout) view.findViewById(R.id.total_layout);

        titleTV = (TextView) view.findViewById(R.id.title);
        orderPriceTV = (TextView) view.findViewById(R.id.order_price);

        orderSourceTV = (TextView) view.findViewById(R.id.order_source);
        startAddressTV = (TextView) view.findViewById(R.id.start_address);
        endAddressTV = (TextView) view.findViewById(R.id.end_address);
        pickupTimeTV = (TextView) view.findViewById(R.id.pickup_time);
        carTypeTV = (TextView) view.findViewById(R.id.car_type);

        cancelLayout = (RelativeLayout) view.findViewById(R.id.cancel);

        // The cancel area is the only view given this listener, so onClick only receives clicks
        // from it.
        cancelLayout.setOnClickListener(this);
    }

    public void popRobOrderLayout(Order order,boolean isSuccess)
    {
        initData(order, isSuccess);
       // Clearing first stops a scale-out or scale-in that is still running before the new
       // animation is attached.
       view.clearAnimation();
        view.setAnimation(scaleInAnim);
        scaleInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set VISIBLE only when the scale-in ends, which undoes the GONE left
                // by an earlier hide.
                view.setVisibility(View.VISIBLE);

            }
        });
        scaleInAnim.start();
    }


    /**
     *拼装订单数据
     * @param order
     */
    @SuppressLint("NewApi")
	public void initData(Order order,boolean isSuccess)
    {
        mOrder = order;
        orderPriceTV.setText("运费："+order.getPrice());
        // TimeUtil formats the expected pickup time for the label.
        pickupTimeTV.setText("装车时间："+ TimeUtil.getDateTime(order.getExpectPickupTime()));
        startAddressTV.setText("起运地："+order.getStartAddress());
        endAddressTV.setText("目的地："+order.getEndAddress());
        orderSourceTV.setText(order.getCompanyName());

        String cartypeStr = order.getExpectCarType();
        // A null or empty car type hides the whole row, so no label with nothing after it is
        // shown.
        if(cartypeStr!=null && !cartypeStr.equalsIgnoreCase(""))
        {
            carTypeTV.setText("所需车型："+order.getExpectCarType());
            carTypeTV.setVisibility(View.VISIBLE);
        }else
        {
            carTypeTV.setVisibility(View.GONE);
        }

        // This replaces the price text set above, so the shown price carries the currency sign.
        orderPriceTV.setText("运费：￥"+order.getPrice());

        if(isSuccess)
            titleTV.setText("抢单成功");
        else
            titleTV.setText("抢单失败");
    }

    public void hidePopInfo()
    {
        view.clearAnimation();
        view.setAnimation(scaleOutAnim);
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The event goes out when the hide starts, so subscribers hear of it before the
                // panel is gone.
                EventBus.getDefault().post(new NewOrderLayoutPopupEvent(NewOrderLayoutPopupEvent.ROBSUCCESSHIDE));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE releases the panel's space in the parent layout.
                view.setVisibility(View.GONE);

            }
        });
        scaleOutAnim.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cancel:
                hidePopInfo();
                break;
            default:
                break;

        }
        hidePopInfo();
    }
}
