/*
 * Callback for a single-column picker; StringPickerWindow calls it when the user confirms.
 */
package com.external.yh.picker;

/**
 * 单列选择完成的回调，text为选中的文字
 */
public interface OnItemSelectListener {
	void onSelected(String text);
}
