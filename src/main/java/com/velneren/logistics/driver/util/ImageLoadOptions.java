/*
 * Shared Universal Image Loader display options; each set caches in memory and on disk and decodes
 * to RGB_565, two bytes per pixel instead of four.
 */
package com.velneren.logistics.driver.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.velneren.framework.utils.DisplayUtil;
import com.velneren.logistics.driver.R;

public class ImageLoadOptions {
	/**
	 * Shows a loading animation as placeholder and fades the bitmap in over 500 ms.
	 */
	public static DisplayImageOptions BigImage = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.anim.loading_animation)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new FadeInBitmapDisplayer(500))
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * No placeholder or fade-in is set.
	 */
	public static DisplayImageOptions CommonImage = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * Built fresh per call because the corner radius comes from the context: half of what
	 * DisplayUtil.dip2px returns for 145; the avatar drawable covers loading, empty and failed
	 * cases.
	 */
	public static DisplayImageOptions getPicRounded(Context context){
		
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_avatar_me)
				.showImageForEmptyUri(R.drawable.ic_avatar_me)
				.showImageOnFail(R.drawable.ic_avatar_me)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new NoScaleRoundedBitmapDisplayer(DisplayUtil.dip2px(context, 145.0F) / 2))// 四角设置弧度,图片不缩小
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
}
