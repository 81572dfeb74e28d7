/*
 * Lists saved routes as swipeable rows, each showing start and end province plus city.
 * createCellHolder attaches a delegate to every row's swipe layout so that at most one row stays
 * open: opening a row closes the one opened before it, and closing a row clears the record. Each
 * row's delete view carries its position in a tag and reports to the click listener given to the
 * constructor.
 */
package com.velneren.logistics.driver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velneren.framework.adapter.MyBaseAdapter;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.bean.AlwaysLine;
import com.velneren.logistics.driver.widget.BGASwipeItemLayout;

import java.util.List;

public class AlwaysLineListAdapter extends MyBaseAdapter {
    View.OnLongClickListener mLongListenner;
    View.OnClickListener mClickListener;
    /**
     * Swipe layout currently open, or null when none is open.
     */
    private BGASwipeItemLayout mOpenedSil;
    public AlwaysLineListAdapter(Context context,List dataList,View.OnClickListener clickListener) {
        super(context, dataList);
        mClickListener = clickListener;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.item_always_line, null);
    }

    @Override
    protected CellHolder createCellHolder(View cellView) {
        MyCellHolder cellHolder=new MyCellHolder();
        cellHolder.startAddressTv=(TextView)cellView.findViewById(R.id.start_address);
        cellHolder.endAddressTv=(TextView)cellView.findViewById(R.id.end_address);
        cellHolder.swipeDeleteTv=(TextView)cellView.findViewById(R.id.tv_item_swipe_delete);

        BGASwipeItemLayout sil_item_swipe_root = (BGASwipeItemLayout) cellView.findViewById(R.id.sil_item_swipe_root);
        sil_item_swipe_root.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                //需要关闭上一个打开的item
                closeOpenedSwipeItemLayoutWithAnim();
                // The previous row is closed before the new one is recorded. Reversing the order
                // would close the row that just opened.
                mOpenedSil = swipeItemLayout;
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil=null;
            }
        });
        return cellHolder;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, CellHolder _cellHolder) {
        AlwaysLine line=(AlwaysLine)dataList.get(position);
        MyCellHolder cellHolder=(MyCellHolder)_cellHolder;
        cellHolder.startAddressTv.setText(line.getStartProName()+line.getStartCityName());
        cellHolder.endAddressTv.setText(line.getEndProName()+line.getEndCityName());
        cellHolder.swipeDeleteTv.setOnClickListener(mClickListener);
        // The position tag tells the shared click listener which route's delete view was pressed.
        cellHolder.swipeDeleteTv.setTag(R.id.position,position);
        // Every bind closes whichever row is open, so a refresh or scroll resets the swipe state.
        closeOpenedSwipeItemLayoutWithAnim();
        return cellView;
    }

    /**
     * 关闭打开的sil
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {

        if(mOpenedSil!=null){
            mOpenedSil.closeWithAnim();
            mOpenedSil=null;
        }
    }

    public class MyCellHolder extends CellHolder{
        public TextView startAddressTv;
        public TextView endAddressTv;

        public TextView swipeDeleteTv;
    }
}
