/*
 * Adapts a string array to the first-level list and highlights one checked row with a light
 * background. The owner sets the checked position and calls notifyDataSetChanged, and getView then
 * paints the matching row and clears the rest. Null data gives an empty list.
 */
package com.velneren.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eunke.burroframework.R;

public class FristListAdapter extends BaseAdapter{
	
	Context mContext;
	
	LayoutInflater mInflater;
	
	String[] data;
	
	/**
	 * Defaults to 0, so the first row is highlighted until set otherwise; a value outside the data
	 * highlights nothing.
	 */
	int checkedPos;
	
	public FristListAdapter(Context context,String[] data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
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
		// Every row reports id 0; the owning layout works with positions instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemCellHolder holder = null;
		// Rows are recycled: a new row stores its holder as a tag, and a reused row fetches it
		// back to skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.first_list_item, null);
			holder = new ItemCellHolder();
			
			holder.nameTV = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemCellHolder) convertView.getTag();
		}
		
		Object obj = getItem(position);
		
		if (obj == null) {
		} else {
			String firstItem = (String) obj;
			holder.nameTV.setText(firstItem);
			
			// The background is reset in the non-checked branch too, because a recycled row may
			// still carry the highlight from its previous position.
			if(position == checkedPos)
				holder.nameTV.setBackgroundColor(Color.parseColor("#f6f6f6"));
			else 
				holder.nameTV.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}
  
	public class ItemCellHolder {
		public TextView nameTV;
	}
  
}
