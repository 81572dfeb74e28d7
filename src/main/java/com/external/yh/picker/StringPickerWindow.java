/*
 * Single-column bottom popup: it inflates a layout holding a ScrollerNumberPicker, lets the caller
 * fill it, and on confirm passes the picker's selected text to the listener.
 */
package com.external.yh.picker;

import android.content.Context;

import com.eunke.burroframework.R;

/**
 * 从屏幕底部弹出的单列选择窗口，点“确定”时回调选中的文字
 */
public class StringPickerWindow extends PickerWindow {

	private ScrollerNumberPicker picker;
	private OnItemSelectListener onItemSelectListener;

	public StringPickerWindow(Context context) {
		super(context, R.layout.string_picker_window);
		picker = (ScrollerNumberPicker) contentView
				.findViewById(R.id.string_picker);
	}

	@Override
	protected void onConfirm() {
		// An empty list yields "" here rather than null, because getSelectedText guards the index.
		if (onItemSelectListener != null)
			onItemSelectListener.onSelected(picker.getSelectedText());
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
}
