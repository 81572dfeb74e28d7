package com.external.yh.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eunke.burroframework.R;

/**
 * 从屏幕底部弹出的省市县选择窗口，点“确定”时把CityPicker当前的选择回调出去
 */
public class CityPickerWindow extends PopupWindow {

	private CityPicker cityPicker;
	private OnCitySelectListener onCitySelectListener;

	public CityPickerWindow(Context context) {
		super(context);
		// CityPicker在布局中声明，inflate时onFinishInflate创建三个滚轮，之后即可setLevel
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.city_picker_window, null);
		cityPicker = (CityPicker) contentView.findViewById(R.id.city_picker);

		contentView.findViewById(R.id.picker_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCitySelectListener != null)
							onCitySelectListener.onSelected(
									cityPicker.getProvince(),
									cityPicker.getProvinceId(),
									cityPicker.getCity(),
									cityPicker.getCityId(),
									cityPicker.getCounty(),
									cityPicker.getCountyId());
						dismiss();
					}
				});
		contentView.findViewById(R.id.picker_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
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

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
