// Stand-in for daimajia slider TextSliderView: a slide showing its image with the description text along the bottom.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

	private View mView;

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Built once and cached, so each call returns the same frame; the daimajia class inflates
		// a fresh layout on every getView call.
		if (mView == null) {
			FrameLayout frame = new FrameLayout(mContext);
			ImageView image = new ImageView(mContext);
			frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			TextView text = new TextView(mContext);
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad / 2, pad, pad / 2);
			text.setTextColor(Color.WHITE);
			text.setBackgroundColor(0x88000000);
			text.setSingleLine(true);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setText(getDescription());
			text.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
			frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

			bindImage(image);
			bindClick(frame);
			mView = frame;
		}
		return mView;
	}
}
