// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or of the my-location icon.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private Bitmap mBitmap;
	private final int mResId;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
		mResId = 0;
	}

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	/** 资源图片在第一次绘制时解码 */
	Bitmap getBitmap(Context context) {
		if (mBitmap == null && mResId != 0) {
			mBitmap = BitmapFactory.decodeResource(context.getResources(), mResId);
		}
		return mBitmap;
	}
}
