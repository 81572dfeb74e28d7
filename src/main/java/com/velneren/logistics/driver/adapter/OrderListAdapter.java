/*
 * Binds Order objects into task rows showing company, task code, start and end addresses, price
 * and a status icon. bindData first hides the action view and its divider, then picks a branch. A
 * refused vehicle status shows the failed icon. Otherwise the status code picks the icon, and for
 * the selected, arrived-at-pickup and departed codes the row at position 0 also gets an action
 * labelled with the next step and tagged with the matching OrderHandleType. The action view and
 * the call-dispatcher view both send clicks to the listener given to the constructor, with the row
 * position in their tags.
 */
package com.velneren.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneren.framework.adapter.MyBaseAdapter;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.Order;
import com.velneren.logistics.driver.bean.OrderHandleType;
import com.velneren.logistics.driver.bean.OrderStatuses;

import java.util.List;

public class OrderListAdapter extends MyBaseAdapter{
    View.OnClickListener mOnClickListener;

    public OrderListAdapter(Context context,List dataList,
                            View.OnClickListener onClickListener){
        super(context,dataList);
        mOnClickListener=onClickListener;
    }

    @Override
    protected CellHolder createCellHolder(View cellView) {
        MyCellHolder cellHolder=new MyCellHolder();
        cellHolder.orderCompanyName=(TextView)cellView.findViewById(R.id.order_company_name);
        cellHolder.orderCode=(TextView)cellView.findViewById(R.id.order_code);
        cellHolder.orderStartAddrress=(TextView)cellView.findViewById(R.id.order_start_address);
        cellHolder.orderEndAddrress=(TextView)cellView.findViewById(R.id.order_end_address);
        cellHolder.orderPrice=(TextView)cellView.findViewById(R.id.order_price);
        cellHolder.btns=cellView.findViewById(R.id.btns);
        cellHolder.callDispatcherView=cellView.findViewById(R.id.call_dispatcher);
        cellHolder.orderActionView=cellView.findViewById(R.id.order_action_layout);
        cellHolder.orderActionText=(TextView)cellView.findViewById(R.id.order_action_text);
        cellHolder.dividingLine=cellView.findViewById(R.id.dividing_line_btn);
        cellHolder.orderStatusIV=(ImageView)cellView.findViewById(R.id.ic_status);
        return cellHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, CellHolder _cellHolder) {
        Order order=(Order)dataList.get(position);
        MyCellHolder cellHolder=(MyCellHolder)_cellHolder;
        cellHolder.orderCompanyName.setText(order.getCompanyName());
        cellHolder.orderCode.setText("任务编号："+order.getOrderCode());
        cellHolder.orderStartAddrress.setText("起运地："+order.getStartAddress());
        cellHolder.orderEndAddrress.setText("目的地："+order.getEndAddress());
        cellHolder.orderPrice.setText("￥"+order.getPrice());

        // Hidden before branching because cells are recycled. Without this reset, a view last
        // bound as row 0 would keep its action visible when reused for another row.
        cellHolder.orderActionView.setVisibility(View.GONE);
        cellHolder.dividingLine.setVisibility(View.GONE);
        // Vehicle status is tested before the order's status code, so a refused order shows the
        // failed icon whatever its status code is.
        if(order.getVehicleStatus()== OrderStatuses.REFUSED){
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_failed);
        }else if(order.getStatusCode()==OrderStatuses.SELECTED){
            // Only the first row in the list gets the next-step action. Later orders with the same
            // status show just their icon.
            if (position==0){

                cellHolder.orderActionView.setVisibility(View.VISIBLE);
                cellHolder.dividingLine.setVisibility(View.VISIBLE);
                cellHolder.orderActionText.setText("到达调度地");
                cellHolder.orderActionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_arrive_pickupaddress, 0, 0, 0);
                // The tag tells the click listener which step to request. The mapping is: selected
                // leads to ARRIVED_PICKUP_ADDRESS, arrived-at-pickup leads to ALREADY_DEPART, and
                // departed leads to COMPLETE.
                cellHolder.orderActionView.setTag(R.id.order_handle_type, OrderHandleType.ARRIVED_PICKUP_ADDRESS);
            }
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_goods);

        }else if(order.getStatusCode()==OrderStatuses.ARRIVED_PICKUP_ADDRESS){
            if (position==0){

                cellHolder.orderActionView.setVisibility(View.VISIBLE);
                cellHolder.dividingLine.setVisibility(View.VISIBLE);
                cellHolder.orderActionText.setText("发车");
                cellHolder.orderActionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_sendoff,0,0,0);
                cellHolder.orderActionView.setTag(R.id.order_handle_type,OrderHandleType.ALREADY_DEPART);
            }
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_entrucking);

        }else if(order.getStatusCode()==OrderStatuses.ALREADY_DEPART){
            if (position==0){

                cellHolder.orderActionView.setVisibility(View.VISIBLE);
                cellHolder.dividingLine.setVisibility(View.VISIBLE);
                cellHolder.orderActionText.setText("到达");
                cellHolder.orderActionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_arrived,0,0,0);
                cellHolder.orderActionView.setTag(R.id.order_handle_type,OrderHandleType.COMPLETE);
            }
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_driving);

        }else if(order.getStatusCode()==OrderStatuses.COMPLETE){
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_complete);
        }else{
            cellHolder.orderStatusIV.setImageResource(R.drawable.ic_order_status_complete);
        }
        // The action view stores the position under the R.id.position key, while the
        // call-dispatcher view uses the plain tag. A listener must read each one the matching way.
        cellHolder.orderActionView.setTag(R.id.position,position);
        cellHolder.orderActionView.setOnClickListener(mOnClickListener);
        cellHolder.callDispatcherView.setTag(position);
        cellHolder.callDispatcherView.setOnClickListener(mOnClickListener);
        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.item_order, null);
    }

    public class MyCellHolder extends CellHolder{
        public TextView orderCompanyName;
        public TextView orderCode;
        public TextView orderPrice;
        public TextView orderStartAddrress;
        public TextView orderEndAddrress;
        public TextView orderEndTime;
        public ImageView orderStatusIV;
        public View btns;
        public View callDispatcherView;
        public View orderActionView;
        public TextView orderActionText;
        public View dividingLine;
    }
}
