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
 * 从屏幕底部弹出的单列选择窗口，点“确定”时回调选中的文字
 */
public class StringPickerWindow extends PopupWindow {

	private ScrollerNumberPicker picker;
	private OnItemSelectListener onItemSelectListener;

	public StringPickerWindow(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.string_picker_window, null);
		picker = (ScrollerNumberPicker) contentView
				.findViewById(R.id.string_picker);

		contentView.findViewById(R.id.picker_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemSelectListener != null)
							onItemSelectListener.onSelected(picker
									.getSelectedText());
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
	 * 换数据后选中第一项
	 */
	public void setData(String[] data) {
		picker.setData(data);
	}

	public void setSelectListener(OnItemSelectListener listener) {
		this.onItemSelectListener = listener;
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
