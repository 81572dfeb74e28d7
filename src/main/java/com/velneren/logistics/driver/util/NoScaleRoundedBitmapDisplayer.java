/*
 * Shows images in a rounded frame without shrinking them. display wraps each loaded bitmap in
 * NoScaleRoundedDrawable, using the corner radius and margin the parent keeps. Whenever the
 * drawable's bounds change, the parent first computes the target rectangle, and then the shader
 * matrix is replaced with one that only enlarges and centres.
 */
package com.velneren.logistics.driver.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 圆角显示，图片不缩小。
 * UIL 的 RoundedBitmapDisplayer 把图片按 FILL 拉伸到控件大小：图片比控件大时被缩小，宽高比不同时被压扁。
 * 这里保持原宽高比、不缩小：图片居中，比控件大的部分裁掉；比控件小时才等比放大到刚好盖住控件。
 */
public class NoScaleRoundedBitmapDisplayer extends RoundedBitmapDisplayer {

	public NoScaleRoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new NoScaleRoundedDrawable(bitmap, cornerRadius, margin));
	}

	protected static class NoScaleRoundedDrawable extends RoundedDrawable {

		public NoScaleRoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
			super(bitmap, cornerRadius, margin);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			// 父类算出显示区域 mRect，再把它的拉伸矩阵换成不缩小的等比矩阵
			super.onBoundsChange(bounds);
			float cover = Math.max(mRect.width() / mBitmapRect.width(),
					mRect.height() / mBitmapRect.height());
			// Takes the larger of the two fill ratios, but never less than 1. A 400x100 bitmap in
			// a 200x100 area stays at scale 1 and is shifted 100 px left, cropping both sides. A
			// 100x50 bitmap in that area is scaled by 2.
			float scale = Math.max(cover, 1f);
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(mRect.left + (mRect.width() - mBitmapRect.width() * scale) / 2,
					mRect.top + (mRect.height() - mBitmapRect.height() * scale) / 2);
			bitmapShader.setLocalMatrix(matrix);
		}
	}
}
