/*
 * Ensures a BASEPATH folder exists under the external storage root, doing nothing when external
 * storage is not mounted.
 */
package com.velneren.logistics.driver.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Util {
	
	/**
	 * Public and not final, so reassigning it changes where createPath makes the folder.
	 */
	public static String BASEPATH="/TestPhoto/";
	
	/**
	 * 创建文件夹
	 */
	public static void createPath(){
	      String SDPath=getSDPath();
	      if(SDPath!=null){
	          // e.g. a root of /mnt/sdcard gives /mnt/sdcard/TestPhoto/.
	          File file = new File(SDPath+BASEPATH);  
	         if (!file.exists()) {  
	             boolean result2 = file.mkdirs();  
	             Log.i("123", "result = "+result2);  
	         }  
	      }
	}
	
	
	/**
	 * 获取外存卡路径
	 * @return 外存卡已挂载时返回其路径，否则返回null
	 */
	public static String getSDPath(){ 
		   File sdDir = null; 
		    // Only MEDIA_MOUNTED counts; a read-only mount returns null.
		    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		    if(sdCardExist)   
		    {                               
		        sdDir = Environment.getExternalStorageDirectory();  
		        return sdDir.toString();         
		    } 
		return null; 
	} 

}
