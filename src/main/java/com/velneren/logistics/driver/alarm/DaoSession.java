/*
 * Wraps the database in a greenDAO session that owns the single DAO for stored orders and its
 * identity-scope cache. The constructor clones the shared config so this session's cache is its
 * own, and clear empties that cache so later loads read rows from the database again.
 */
package com.velneren.logistics.driver.alarm;

import android.database.sqlite.SQLiteDatabase;

import com.velneren.logistics.driver.bean.Order;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig alarmOrderDaoConfig;


    private final AlarmOrderDao alarmOrderDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        alarmOrderDaoConfig = daoConfigMap.get(AlarmOrderDao.class).clone();
        alarmOrderDaoConfig.initIdentityScope(type);

        alarmOrderDao = new AlarmOrderDao(alarmOrderDaoConfig, this);

        registerDao(Order.class, alarmOrderDao);
    }

    public void clear() {
        alarmOrderDaoConfig.getIdentityScope().clear();
    }

    public AlarmOrderDao getAlarmOrderDao() {
        return alarmOrderDao;
    }

}
