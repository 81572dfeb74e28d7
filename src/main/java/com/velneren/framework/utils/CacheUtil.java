/*
 * Builds the picture cache directory path under the external storage root, and on init creates it
 * when it does not yet exist; mkdirs also creates the parent velneren folder.
 */
package com.velneren.framework.utils;

import android.os.Environment;

import java.io.File;

public class CacheUtil {
	public static final String STORAGE_ROOT_PATH = "velneren";

	public static final String STORAGE_PIC_PATH = STORAGE_ROOT_PATH+"/"+"pic";
	
	
	public final static String getPicCachePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() +"/" + STORAGE_PIC_PATH;
	}
	
	public final static void init(){
		File file = new File(getPicCachePath());
		if(file!=null&&!file.exists()){
			file.mkdirs();
		}
	}
}
