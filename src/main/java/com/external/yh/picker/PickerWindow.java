/*
 * Base for bottom popup pickers. The constructor inflates the subclass layout, which must contain
 * picker_confirm and picker_cancel views, wires both buttons and sizes the window full width.
 * Subclasses only supply onConfirm.
 */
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
 * 从屏幕底部弹出的选择窗口：上面一栏“取消”“确定”，下面是选择器。点“确定”时onConfirm回调出选择。
 */
abstract class PickerWindow extends PopupWindow {

	/**
	 * Inflated once per window; subclasses look up their picker views in it right after calling
	 * super.
	 */
	protected final View contentView;

	PickerWindow(Context context, int layoutId) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		contentView.findViewById(R.id.picker_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// onConfirm runs before dismiss, so the subclass reads the picker's
						// selection while the window is still showing.
						onConfirm();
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
		// Width matches the parent and height wraps the picker; being focusable lets the window
		// take key input such as Back.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	protected abstract void onConfirm();

	public void show(View parent) {
		// Anchored to the bottom edge of the parent's window with no offset; the parent view is
		// only used to find that window.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
