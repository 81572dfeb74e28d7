/*
 * Abstract list adapter that implements view recycling once. getView creates a row view and its
 * holder only for new rows and stores the holder in the view's tag. It then hands both to bindData
 * for every row. Every recycled view is assumed to carry a CellHolder, so subclasses use a single
 * row type.
 */
package com.velneren.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类创建行视图和holder，并把数据绑定到行上。
 * 保存的是调用者的列表本身，调用者修改列表后调用notifyDataSetChanged即可刷新。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	/**
	 * Raw List shared with the caller; its size and items are read live on each call.
	 */
	protected List dataList;

	public MyBaseAdapter(Context context, List dataList) {
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * 新建的行视图和它的holder一起创建，holder放在视图的tag里，复用时取回
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder holder;
		if (convertView == null) {
			convertView = createCellView();
			holder = createCellHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view got its holder tag when it was created above, so this cast relies on
			// rows coming only from createCellView.
			holder = (CellHolder) convertView.getTag();
		}
		return bindData(position, convertView, parent, holder);
	}

	/**
	 * 创建一行的视图
	 */
	public abstract View createCellView();

	/**
	 * 在行视图中找到各子视图，保存在holder中
	 */
	protected abstract CellHolder createCellHolder(View cellView);

	/**
	 * 把第position条数据显示到行上，返回该行视图
	 */
	protected abstract View bindData(int position, View cellView,
			ViewGroup parent, CellHolder holder);

	/**
	 * Empty marker type; subclasses extend it with their view fields and cast it back in bindData.
	 */
	public static class CellHolder {
	}
}
