/*
 * Starts an asynchronous load of uri through the shared Universal Image Loader singleton with the
 * CommonImage options, reporting progress and the bitmap to listener.
 */
package com.velneren.logistics.driver.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadHelper {

	public static void loadImage(String uri, ImageLoadingListener listener){
		ImageLoader.getInstance().loadImage(uri, ImageLoadOptions.CommonImage, listener);
	}
}
