// Stand-in for daimajia slider BaseSliderView: one slide (image URL, description, scale type, click listener, extra Bundle).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	private String mDescription;
	private String mUrl;
	private ScaleType mScaleType;
	private OnSliderClickListener mOnSliderClickListener;
	private Bundle mBundle;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public Bundle getBundle() {
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		return mBundle;
	}

	/** 本页的视图，由SliderLayout显示 */
	public abstract View getView();

	protected String getDescription() {
		return mDescription;
	}

	/** 用Universal Image Loader把图片显示到target */
	protected void bindImage(ImageView target) {
		if (mScaleType == ScaleType.Fit) {
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The real library loads slide images with Picasso, but this stub uses Universal Image
		// Loader, which must be initialised before this call.
		ImageLoader.getInstance().displayImage(mUrl, target);
	}

	/** 点击本页时回调监听者 */
	protected void bindClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
	}
}
