/*
 * Builds a reusable confirm dialog from one inflated layout with a title, message, optional hint,
 * optional never-show checkbox row and two buttons. setDisplay and showHint fill the views and
 * return this for chaining, and show opens the dialog. Clicks on the checkbox row and both buttons
 * go through one onClick, which tells them apart by view id. Either button dismisses the dialog
 * before calling the listener, and isNeverShow reads the checkbox state.
 */
package com.velneren.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eunke.burroframework.R;

public class CommonDialog implements View.OnClickListener{
	
	Context mContext;
	Dialog dialog;
	
	TextView titleTV;
	TextView contentTV;
	View neverShowView;
	CheckBox neverShowCheckBox;
	TextView hintTV;
	TextView negativeTV;
	TextView positiveTV;
	
	OnButtonClickListener onClickListener;
	
	String prefKey;
	
	public CommonDialog(Context context){
		mContext = context;
		dialog = init();
	}
	
	/**
	 * All views are looked up once here and kept in fields, so setDisplay and the other setters
	 * only change their text or visibility.
	 */
	public Dialog init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.common_dialog, null);
		titleTV = (TextView) view.findViewById(R.id.title);
		contentTV = (TextView) view.findViewById(R.id.content);
		neverShowView = (View) view.findViewById(R.id.never_show);
		neverShowView.setOnClickListener(this);
		neverShowCheckBox = (CheckBox) view.findViewById(R.id.never_show_check_box);
		hintTV = (TextView) view.findViewById(R.id.hint);
		negativeTV = (TextView) view.findViewById(R.id.negative_btn);
		negativeTV.setOnClickListener(this);
		positiveTV = (TextView) view.findViewById(R.id.positive_btn);
		positiveTV.setOnClickListener(this);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		
		return builder.create();
	}
	
	public CommonDialog setDisplay(String title, String content,String negative, String positive){
		// An empty title leaves whatever the layout's title view already shows.
		if(!TextUtils.isEmpty(title))
			titleTV.setText(title);
		
		contentTV.setText(content);
		
		// A button whose label is empty or null is hidden instead of shown blank; a later call
		// with text only runs setText, so the button stays hidden.
		if(TextUtils.isEmpty(negative))
			negativeTV.setVisibility(View.GONE);
		else
			negativeTV.setText(negative);
		if(TextUtils.isEmpty(positive))
			positiveTV.setVisibility(View.GONE);
		else
			positiveTV.setText(positive);
		
		return this;
	}
	
	public CommonDialog setOnButtonClickListener(OnButtonClickListener onClickListener){
		this.onClickListener = onClickListener;
		
		return this;
	}
	
	/**
	 * Makes the never-show row visible; until then its visibility is whatever the layout gives it.
	 */
	public void showNeverShowCheckBox() {
		neverShowView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Can be read after a button click, since dismissing the dialog does not reset the checkbox.
	 */
	public boolean isNeverShow(){
		return neverShowCheckBox.isChecked();
	}
	
	public CommonDialog showHint(String hint) {
		// An empty hint leaves the hint view as it was, so a hint shown earlier stays visible.
		if(!TextUtils.isEmpty(hint)){
			hintTV.setText(hint);
			hintTV.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public void show(){
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The whole row toggles the checkbox, so a tap anywhere on it flips the state.
		if(v.getId() == R.id.never_show){
			neverShowCheckBox.setChecked(!neverShowCheckBox.isChecked());
		}else if(v.getId() == R.id.negative_btn){
			// Dismissal comes first, so the dialog is closed even when no listener is set.
			dialog.dismiss();
			if(onClickListener != null)
				onClickListener.onNegativeButtonClick();
		}else if(v.getId() == R.id.positive_btn){
			dialog.dismiss();
			if(onClickListener != null)
				onClickListener.onPositiveButtonClick();
		}
	}
	
	public interface OnButtonClickListener{
		void onNegativeButtonClick();
		void onPositiveButtonClick();
	}
		
	
}
