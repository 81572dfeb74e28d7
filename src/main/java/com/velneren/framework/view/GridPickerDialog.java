/*
 * Shows a title and a grid of text cells in a cancelable dialog and reports the label of the cell
 * the user taps. setData rebuilds the cells from a string array inside the GridLayout, giving each
 * label this object as its click listener. onClick reads the tapped label's text, passes it to the
 * listener and closes the dialog.
 */
package com.velneren.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eunke.burroframework.R;

public class GridPickerDialog implements View.OnClickListener{
	
	Context mContext;
	Dialog dialog;
	
	LayoutInflater inflater;
	
	TextView titleTV;
	
	GridLayout gridLayout;
	
	String[] data;
	
	OnGridItemCheckListener onGridItemCheckListener;
	
	public GridPickerDialog(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		dialog = init();
	}
	
	public Dialog init() {
		// This local inflater shadows the field; both come from the same context.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.grid_picker_dialog, null);
		titleTV = (TextView) view.findViewById(R.id.title);
		gridLayout = (GridLayout) view.findViewById(R.id.grid_layout);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		
		AlertDialog dialog = builder.create();
		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	public void setData(String[] data){
		this.data = data;
		// Old cells are removed first, so repeated calls replace the grid instead of adding to it;
		// null or empty data leaves it empty.
		gridLayout.removeAllViews();
		if(data != null && data.length > 0){
			for(int i=0; i < data.length; i++){
				View view = inflater.inflate(R.layout.grid_item, null);
				TextView gridNameTV = (TextView) view.findViewById(R.id.grid_name);
				gridNameTV.setText(data[i]);
				// The listener sits on the label rather than the inflated cell root, which is why
				// onClick checks for the label's id and casts the view to TextView.
				gridNameTV.setOnClickListener(this);
				gridLayout.addView(view);
			}
		}
	}
	
	public void setTitle(String title){
		titleTV.setText(title);
	}
	
	public void setOnGridItemCheckListener(OnGridItemCheckListener onGridItemCheckListener){
		this.onGridItemCheckListener = onGridItemCheckListener;
	}
	
	public void show(){
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.grid_name){
			// Without a listener a tap does nothing and the dialog stays open.
			if(onGridItemCheckListener != null){
				String item = ((TextView)v).getText().toString();
				onGridItemCheckListener.onCheck(item);
				dialog.dismiss();
			}
		}
	}
	
	public interface OnGridItemCheckListener{
		void onCheck(String item);
	}
	
	
		
	
}
