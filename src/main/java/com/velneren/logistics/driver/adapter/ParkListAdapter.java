/*
 * Shows parks as rows with name, distance and address, plus a type icon that is visible only when
 * getAdminOperator() returns 1. The navigate and call views both send clicks to the single
 * listener passed to the constructor. Each carries the Park object and the row position as keyed
 * tags, so the listener can tell which row was pressed and act on that park.
 */
package com.velneren.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneren.framework.adapter.MyBaseAdapter;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.Park;

import java.util.List;

public class ParkListAdapter extends MyBaseAdapter{
    View.OnClickListener mOnClickListener;
    public ParkListAdapter(Context context,List parkList,
                           View.OnClickListener onClickListener){
        super(context,parkList);
        mOnClickListener=onClickListener;
    }

    @Override
    protected CellHolder createCellHolder(View cellView) {
        final MyCellHolder cellHolder=new MyCellHolder();
        cellHolder.name=(TextView)cellView.findViewById(R.id.park_name);
        cellHolder.distance=(TextView)cellView.findViewById(R.id.park_distance);
        cellHolder.address=(TextView)cellView.findViewById(R.id.park_address);
        cellHolder.arriveHere=(RelativeLayout)cellView.findViewById(R.id.arrive_here_layout);
        cellHolder.callTelephone=(RelativeLayout)cellView.findViewById(R.id.call_telephone_layout);
        cellHolder.parkType= (ImageView) cellView.findViewById(R.id.park_type);

        return cellHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, CellHolder _cellHolder) {
        Park park=(Park)dataList.get(position);
        MyCellHolder cellHolder=(MyCellHolder)_cellHolder;
        cellHolder.name.setText(park.getParkName());
        // The distance is shown exactly as Park returns it, with the kilometre suffix appended and
        // no rounding or unit conversion.
        cellHolder.distance.setText(park.getDistance() + "千米");
        cellHolder.address.setText(park.getAddress());
        // Both branches set visibility because recycled cells keep the previous row's state. For
        // example, a view first bound to a park with value 1 and then to one with value 0 hides
        // the icon again. Any value other than 1 hides it.
        if (park.getAdminOperator() == 1){
            cellHolder.parkType.setVisibility(View.VISIBLE);
        }else {
            cellHolder.parkType.setVisibility(View.GONE);
        }
        cellHolder.arriveHere.setOnClickListener(mOnClickListener);
        // Tags are set again on every bind, so a recycled view reports the park it now shows
        // rather than the one it first held.
        cellHolder.arriveHere.setTag(R.id.park_item,park);
        cellHolder.arriveHere.setTag(R.id.position,position);
        cellHolder.callTelephone.setOnClickListener(mOnClickListener);
        cellHolder.callTelephone.setTag(R.id.park_item,park);
        cellHolder.callTelephone.setTag(R.id.position, position);

        return cellView;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.item_park, null);
    }

    public class MyCellHolder extends CellHolder{
        public TextView name;
        public TextView distance;
        public TextView address;
        public RelativeLayout arriveHere;
        public RelativeLayout callTelephone;
        public ImageView parkType;
    }
}
