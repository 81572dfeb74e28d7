// Stand-in for daimajia slider SliderLayout: shows one slide at a time, moves to the next every setDuration ms while auto-cycling, with page dots.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;

public class SliderLayout extends FrameLayout {

	public enum Transformer {
		Default
	}

	public enum PresetIndicators {
		Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		final int gravity;

		PresetIndicators(int gravity) {
			this.gravity = gravity;
		}
	}

	private static final long DEFAULT_DURATION = 4000;

	private final ArrayList<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 页码圆点 */
	private final TextView mIndicator;
	private View mShown;
	private int mCurrent;
	private long mDuration = DEFAULT_DURATION;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (!mSliders.isEmpty()) {
				show((mCurrent + 1) % mSliders.size());
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicator = new TextView(context);
		mIndicator.setTextColor(Color.WHITE);
		mIndicator.setVisibility(View.GONE);
		addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
	}

	/** 替身翻页不做过场效果 */
	public void setPresetTransformer(Transformer transformer) {
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
		params.gravity = presetIndicator.gravity;
		mIndicator.setLayoutParams(params);
	}

	/** 替身显示说明文字时不做动画 */
	public void setCustomAnimation(BaseAnimationInterface animation) {
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		mIndicator.setVisibility(View.VISIBLE);
	}

	/** 自动翻页的间隔，毫秒 */
	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void startAutoCycle() {
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mDuration);
	}

	public void stopAutoCycle() {
		mHandler.removeCallbacks(mNext);
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mSliders.add(slider);
		if (mSliders.size() == 1) {
			show(0);
		} else {
			updateIndicator();
		}
	}

	public void removeAllSliders() {
		mSliders.clear();
		mCurrent = 0;
		if (mShown != null) {
			removeView(mShown);
			mShown = null;
		}
		updateIndicator();
	}

	public int getSliderCount() {
		return mSliders.size();
	}

	/**
	 * Slides change only by the auto-cycle timer, with no swiping between them, unlike the real
	 * SliderLayout, which pages through a ViewPager.
	 */
	private void show(int index) {
		View view = mSliders.get(index).getView();
		if (view != mShown) {
			if (mShown != null) {
				removeView(mShown);
			}
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// 放在页码下面
			addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mShown = view;
		}
		mCurrent = index;
		updateIndicator();
	}

	private void updateIndicator() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < mSliders.size(); i++) {
			dots.append(i == mCurrent ? '●' : '○');
		}
		mIndicator.setText(dots);
	}
}
