/*
 * greenDAO mapping between the ALARM_ORDER table and Order entities. Properties fixes each
 * column's position. createTable declares the columns in that order, bindValues fills statement
 * parameters at position + 1, and readEntity reads cursor columns at offset + position, so all
 * three must change together. The base AbstractDao drives these hooks for inserts, loads and
 * updates, and updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.velneren.logistics.driver.alarm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.velneren.logistics.driver.bean.Order;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 闹钟订单表的 DAO（greenDAO 2.1.0），实体是 Order。
 * 只存装车提醒需要的字段：主键 _id（服务器让它等于 orderId）、订单id、随机码、装车时间、任务编号、地址和城市等。
 */
public class AlarmOrderDao extends AbstractDao<Order, Long> {

    public static final String TABLENAME = "ALARM_ORDER";

    /**
     * Properties of entity Order.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used by readEntity and bindValues;
         * only _id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderId = new Property(1, long.class, "orderId", false, "ORDER_ID");
        public final static Property RandomCode = new Property(2, String.class, "randomCode", false, "RANDOM_CODE");
        public final static Property ExpectPickupTime = new Property(3, long.class, "expectPickupTime", false, "EXPECT_PICKUP_TIME");
        public final static Property OrderCode = new Property(4, String.class, "orderCode", false, "ORDER_CODE");
        public final static Property StartAddress = new Property(5, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property EndAddress = new Property(6, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property StartCity = new Property(7, String.class, "startCity", false, "START_CITY");
        public final static Property EndCity = new Property(8, String.class, "endCity", false, "END_CITY");
        public final static Property CompanyName = new Property(9, String.class, "companyName", false, "COMPANY_NAME");
    }


    public AlarmOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every database open.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, an alias for SQLite's rowid, so inserting a null id makes
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 1: orderId
                "\"RANDOM_CODE\" TEXT," + // 2: randomCode
                "\"EXPECT_PICKUP_TIME\" INTEGER NOT NULL ," + // 3: expectPickupTime
                "\"ORDER_CODE\" TEXT," + // 4: orderCode
                "\"START_ADDRESS\" TEXT," + // 5: startAddress
                "\"END_ADDRESS\" TEXT," + // 6: endAddress
                "\"START_CITY\" TEXT," + // 7: startCity
                "\"END_CITY\" TEXT," + // 8: endCity
                "\"COMPANY_NAME\" TEXT);"); // 9: companyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table discards all stored alarm orders; ifExists avoids an error when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_ORDER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Order entity) {
        // The statement is reused between inserts, so old bindings are cleared first; parameters
        // left unbound for null fields then insert SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, so property ordinal 0 binds at 1; a null id is left
            // unbound so SQLite generates the key.
            stmt.bindLong(1, id);
        }
        // orderId and expectPickupTime are primitive longs and are always bound, matching their
        // NOT NULL columns.
        stmt.bindLong(2, entity.getOrderId());

        String randomCode = entity.getRandomCode();
        if (randomCode != null) {
            stmt.bindString(3, randomCode);
        }
        stmt.bindLong(4, entity.getExpectPickupTime());

        String orderCode = entity.getOrderCode();
        if (orderCode != null) {
            stmt.bindString(5, orderCode);
        }

        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(6, startAddress);
        }

        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(7, endAddress);
        }

        String startCity = entity.getStartCity();
        if (startCity != null) {
            stmt.bindString(8, startCity);
        }

        String endCity = entity.getEndCity();
        if (endCity != null) {
            stmt.bindString(9, endCity);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(10, companyName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code can read a
        // cursor whose entity columns do not start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Order readEntity(Cursor cursor, int offset) {
        // Creates a fresh Order and delegates to the filling overload, so both read paths share
        // one column mapping.
        Order entity = new Order();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL columns are read directly, while each nullable column below is checked with
        // isNull first so an absent value maps to null.
        entity.setOrderId(cursor.getLong(offset + 1));
        entity.setRandomCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpectPickupTime(cursor.getLong(offset + 3));
        entity.setOrderCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStartCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCompanyName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Order entity, long rowId) {
        // Runs after an insert; the rowid SQLite chose becomes the entity's id, so a later update
        // or delete finds this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Order entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO update existing rows by key.
        return true;
    }

}
