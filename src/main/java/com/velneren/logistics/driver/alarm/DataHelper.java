/*
 * Process-wide singleton that opens the writable "driver_db" database on the first DAO request and
 * reuses that one session afterwards. The order table is reached through
 * getInstance().getAlarmOrderDao().
 */
package com.velneren.logistics.driver.alarm;

import android.database.sqlite.SQLiteDatabase;

import com.velneren.framework.FrameworkApp;

public class DataHelper {

    private DaoSession session;

    private static DataHelper instance;

    // 首次使用时打开数据库并创建会话
    public DaoSession getDaoSession() {
        if (null != session) {
            return session;
        } else {
            // Needs FrameworkApp.getAppContext() to be available, so the first call must come
            // after the application has been created.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(FrameworkApp.getAppContext(), "driver_db",
                    null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster master = new DaoMaster(db);
            session = master.newSession();
            return session;
        }
    }

    public static DataHelper getInstance() {
        if (null == instance) {
            instance = new DataHelper();
        }
        return instance;
    }

    public AlarmOrderDao getAlarmOrderDao() {
        return getDaoSession().getAlarmOrderDao();
    }
}
