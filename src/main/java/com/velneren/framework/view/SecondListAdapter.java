/*
 * Adapts one row of second-level strings to the second list and marks the checked item by text
 * color. The cascade layout creates a fresh adapter each time the first-level choice changes, so
 * checkedPos starts at 0 for every new row. getView reuses recycled rows through a holder stored
 * as the row's tag.
 */
package com.velneren.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eunke.burroframework.R;

public class SecondListAdapter extends BaseAdapter{
	
	Context mContext;
	
	LayoutInflater mInflater;
	
	String[] data;
	
	int checkedPos;
	
	public SecondListAdapter(Context context,String[] data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	/**
	 * Only stores the position; nothing here refreshes the list, so the new color shows when rows
	 * are next bound.
	 */
	public void setCheckedPos(int checkedPos){
		this.checkedPos = checkedPos;
	}
	
	public int getCheckedPos(){
		return checkedPos;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		if(data != null && position >= 0 && position < data.length)
			return data[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCellHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.second_list_item, null);
			holder = new ItemCellHolder();
			
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemCellHolder) convertView.getTag();
		}
		
		Object obj = getItem(position);
		
		if (obj == null) {
		} else {
			String secondItem = (String) obj;
			holder.nameTV.setText(secondItem);
			
			// Both branches set a color, so a recycled row never keeps the red of a previously
			// checked row.
			if(position == checkedPos){
				holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.red01));
			}else{
				holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.second_list_item_text_color_selector));
			}
		}
		return convertView;
	}
  
	public class ItemCellHolder {
		public TextView nameTV;
	}
  
}
