/*
 * Application class that sets up the map SDK, image loader, error-code handling, HTTP
 * authentication and crash reporting once when the process starts. It exposes itself statically
 * through getInstance and getAppContext. onCreate assigns mInstance before the image loader, error
 * codes and HTTP setup run, so code those steps call can already reach getAppContext. initDirs
 * creates an app folder on external storage only when that storage is mounted.
 */
package com.velneren.logistics.driver.app;

import android.content.Context;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.bugtags.library.Bugtags;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velneren.framework.FrameworkApp;
import com.velneren.framework.utils.ErrorDealUtil;
import com.velneren.logistics.driver.activity.LoginActivity;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;

import java.io.File;

public class MyApplication extends FrameworkApp {
    public boolean m_bKeyRight = true;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    private static MyApplication mInstance = null;
    private String mSDCardPath = null;

    public static MyApplication getInstance () {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());//百度地图SDK初始化
        // mInstance is set here, so getInstance and getAppContext return null or throw if called
        // before onCreate.
        mInstance = this;
        initImageLoader();
        initErrorCode();
        MobileApi.initHttpAuth(this);
        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, 0);
    }


    private void initImageLoader() {

        // The memory cache is an LRU capped at 2 * 1024 * 1024 = 2,097,152 bytes, and only one
        // decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))

                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns true once external storage is mounted and the APP_FOLDER_NAME folder exists or mkdir
     * ran without throwing. Returns false when storage is not mounted or mkdir throws.
     */
    private boolean initDirs() {
        boolean rst = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return rst;
                }
            }
            rst = true;
        }
        return rst;
    }

    private String getSdcardDir() {
        // Any state other than mounted, including read-only, yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    //Error设置
    public void initErrorCode(){
        // Registers CommonResult.OK as the success code and ties CommonResult.TIME_OUT to
        // LoginActivity in ErrorDealUtil.
        ErrorDealUtil.getInstance().setOK_CODE(CommonResult.OK);
        ErrorDealUtil.getInstance().setErroDeal(CommonResult.TIME_OUT, LoginActivity.class);
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }


}
