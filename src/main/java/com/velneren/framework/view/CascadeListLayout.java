/*
 * Shows two lists side by side, where the first picks a group and the second shows that group's
 * items. setData fills the first list from data1 with position 0 checked, and the second list from
 * data2[0]. A click in the first list checks that row and rebuilds the second adapter from data2
 * at the same position. A click in the second list checks it and reports the pair data1[first] and
 * data2[first][second] to the registered listener, while getFirst and getSecond read the same pair
 * back from the adapters' checked positions.
 */
package com.velneren.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eunke.burroframework.R;

public class CascadeListLayout extends LinearLayout implements AdapterView.OnItemClickListener{
	
	Context mContext;
	LayoutInflater inflater;
	
	ListView firstListView;
	ListView secondListView;
	
	FristListAdapter firstAdapter;
	SecondListAdapter secondAdapter;
	
	/**
	 * Top-level labels; each index i pairs with the row data2[i] of second-level labels.
	 */
	String[] data1;
	String[][] data2;
	
	OnItemsCheckListener onItemsCheckListener;

	public CascadeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CascadeListLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Inflates the picker layout into this view itself and sends clicks from both lists to
	 * onItemClick, which tells them apart by the parent's view id.
	 */
	public void init() {
		LayoutInflater.from(mContext).inflate(R.layout.cascade_list_picker,this);
		
		firstListView = (ListView) findViewById(R.id.first_list);
		secondListView = (ListView) findViewById(R.id.second_list);
		
		firstListView.setOnItemClickListener(this);
		secondListView.setOnItemClickListener(this);
	}
	
	public void setData(String[] data1, String[][] data2){
		this.data1 = data1;
		this.data2 = data2;
		
		if(data1 != null && data1.length > 0){
			firstAdapter = new FristListAdapter(mContext,data1);
			// Checking position 0 here matches the second list being filled from data2[0] below.
			firstAdapter.setCheckedPos(0);
			firstListView.setAdapter(firstAdapter);
		}
		
		if(data2 != null && data2[0].length > 0){
			secondAdapter = new SecondListAdapter(mContext,data2[0]);
			secondListView.setAdapter(secondAdapter);
		}
	}
	
	public void setOnItemsCheckListener(OnItemsCheckListener onItemsCheckListener){
		this.onItemsCheckListener = onItemsCheckListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A second adapter built here starts with its checked position at 0, so its first item is
		// marked until the user picks another.
		if(parent.getId() == R.id.first_list){
			firstAdapter.setCheckedPos(position);
			firstAdapter.notifyDataSetChanged();
			// data2 is indexed with the same position, so it needs at least as many rows as data1.
			if(data1 != null && data2 != null && position >= 0 && position < data1.length){
				secondAdapter = new SecondListAdapter(mContext,data2[position]);
				secondListView.setAdapter(secondAdapter);
			}
		}else if(parent.getId() == R.id.second_list){
			if(secondAdapter != null){
				secondAdapter.setCheckedPos(position);
			}
			
			// The pair is reported only when both indexes fall inside the arrays, e.g. first
			// checked at 1 and a second-list click at 2 reports data1[1] and data2[1][2].
			int firstPos = firstAdapter.getCheckedPos();
			if(data1 != null && firstPos >= 0 && firstPos < data1.length &&
					data2 != null && position >= 0 && position < data2[firstPos].length){
				String first = data1[firstPos];
				String second = data2[firstPos][position];
				
				if(onItemsCheckListener != null)
					onItemsCheckListener.onCheck(first, second);
			}
		}
	}
	
	/**
	 * Returns the label at the first adapter's checked position, which stays 0 until the user
	 * clicks the first list.
	 */
	public String getFirst(){
		int firstPos = firstAdapter.getCheckedPos();
		return data1[firstPos];
	}
	
	/**
	 * Returns null while no second adapter exists; otherwise indexes data2 by both adapters'
	 * checked positions.
	 */
	public String getSecond(){
		String second = null;
		if(secondAdapter != null){
			int firstPos = firstAdapter.getCheckedPos();
			int secondPos = secondAdapter.getCheckedPos();
			second = data2[firstPos][secondPos];
		}
		return second;
	}

}
