/*
 * Bottom popup that wraps a CityPicker found in its layout. The setters pass straight through to
 * that picker. On confirm, the picker's current province, city and county names and ids are read
 * and handed to the listener.
 */
package com.external.yh.picker;

import android.content.Context;

import com.eunke.burroframework.R;

/**
 * 从屏幕底部弹出的省市县选择窗口，点“确定”时把CityPicker当前的选择回调出去
 */
public class CityPickerWindow extends PickerWindow {

	/**
	 * Looked up once in the constructor, so setLevel and setData may be called any time after
	 * construction.
	 */
	private CityPicker cityPicker;
	private OnCitySelectListener onCitySelectListener;

	public CityPickerWindow(Context context) {
		// CityPicker在布局中声明，inflate时onFinishInflate创建三个滚轮，之后即可setLevel
		super(context, R.layout.city_picker_window);
		cityPicker = (CityPicker) contentView.findViewById(R.id.city_picker);
	}

	@Override
	protected void onConfirm() {
		// With no listener set, confirming only closes the window, because PickerWindow dismisses
		// after onConfirm.
		if (onCitySelectListener != null)
			onCitySelectListener.onSelected(cityPicker.getProvince(),
					cityPicker.getProvinceId(), cityPicker.getCity(),
					cityPicker.getCityId(), cityPicker.getCounty(),
					cityPicker.getCountyId());
	}

	/**
	 * 1只选省，2选省和市，3选省市县
	 */
	public void setLevel(int level) {
		cityPicker.setLevel(level);
	}

	/**
	 * 为null或空的一列保持原数据
	 */
	public void setData(String[] arrProvince, String[] arrCity,
			String[] arrCounty) {
		cityPicker.setData(arrProvince, arrCity, arrCounty);
	}

	public void setSelectListener(OnCitySelectListener listener) {
		this.onCitySelectListener = listener;
	}
}
