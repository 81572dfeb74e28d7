/*
 * Wraps a CityPicker in an AlertDialog built once at construction. The confirm button passes the
 * picker's stored selection to the listener, and show displays that same dialog each time.
 */
package com.external.yh.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.eunke.burroframework.R;

public class CityPickerDialog {

	Context mContext;
	Dialog dialog;
	CityPicker cityPicker;
	OnCitySelectListener onCitySelectListener;

	public CityPickerDialog(Context context) {
		this.mContext = context;

		dialog = init();
	}

	/**
	 * The picker comes from XML inflation, which has already run its onFinishInflate, so setLevel
	 * can reach its wheels here.
	 */
	public Dialog init() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View cityPickerView = mInflater
				.inflate(R.layout.city_picker_dialog, null);
		cityPicker = (CityPicker) cityPickerView.findViewById(R.id.city_picker);
		cityPicker.setLevel(3);
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);
		// Reads the listener and the picker's stored values at click time, so a listener set after
		// construction is still used.
		builder.setPositiveButton(mContext.getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onCitySelectListener != null)
							onCitySelectListener.onSelected(
									cityPicker.getProvince(),
									cityPicker.getProvinceId(),
									cityPicker.getCity(),
									cityPicker.getCityId(),
									cityPicker.getCounty(),
									cityPicker.getCountyId());
					}
				});

		// With a null listener, the button just dismisses the dialog.
		builder.setNegativeButton(mContext.getString(R.string.cancel), null);
		builder.setView(cityPickerView);
		dialog = builder.create();
		return dialog;
	}

	protected String getCityString() {
		return null;
	}

	public void setSelectListener(OnCitySelectListener listener) {
		this.onCitySelectListener = listener;
	}

	/**
	 * Works before or after show because the picker is created in the constructor.
	 */
	public void setLevel(int level) {
		cityPicker.setLevel(level);
	}

	public void show() {
		dialog.show();
	}

}
