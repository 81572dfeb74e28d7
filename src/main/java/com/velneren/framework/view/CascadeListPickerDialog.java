/*
 * Wraps a CascadeListLayout in a cancelable AlertDialog and sits between the layout and the
 * caller's listener. The dialog registers itself as the layout's listener, forwards each checked
 * pair to its own listener, then dismisses, so one complete two-level pick closes it.
 */
package com.velneren.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class CascadeListPickerDialog implements OnItemsCheckListener{
	
	Context mContext;
	
	CascadeListLayout cascadeListLaout;
	
	Dialog dialog;
	
	OnItemsCheckListener onItemsCheckListener;
	
	public CascadeListPickerDialog(Context context){
		mContext = context;
		dialog = init();
	}
	
	public Dialog init() {
		cascadeListLaout = new CascadeListLayout(mContext);
		cascadeListLaout.setOnItemsCheckListener(this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(cascadeListLaout);
		
		AlertDialog dialog = builder.create();
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}
	
	/**
	 * Forwards both levels to the layout that the dialog already holds as its view.
	 */
	public void setData(String[] data1, String[][] data2){
		cascadeListLaout.setData(data1, data2);
	}
	
	public void setOnItemsCheckListener(OnItemsCheckListener onItemsCheckListener){
		this.onItemsCheckListener = onItemsCheckListener;
	}
	
	public void show(){
		dialog.show();
	}

	/**
	 * The dialog is dismissed even when no listener is set.
	 */
	@Override
	public void onCheck(String first, String second) {
		if(onItemsCheckListener != null)
			onItemsCheckListener.onCheck(first, second);
		dialog.dismiss();
	}
	
}
