/*
 * Process-wide singleton holding a stack of new orders received by push and a "listen" flag kept
 * in preferences. PushMessageReceiver pushes NewOrder entries, and callers pop the most recent
 * first. The list methods synchronize on the instance, while the flag methods read and write
 * preferences directly.
 */
package com.velneren.logistics.driver.model;

import android.content.Context;

import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.logistics.driver.bean.NewOrder;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OrderModel {

    static int testCount = 0;

    private static OrderModel sInstance = null;

    /**
     * Monitor used only to create the instance once under concurrent first calls.
     */
    private static final byte[] sLock = new byte[]{};

    private PreferenceHelper prefHelper;

    private OrderModel(Context context) {
        mContext = context;
        prefHelper = PreferenceHelper.getInstance(mContext);
    }

    private Context mContext;

    /**
     * Only the context from the first call is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static OrderModel getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new OrderModel(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * the orders i robbed
     */
    private Set<String> mRobbedOrders = new TreeSet<String>();

    /**
     * the new orders i received
     */
    private List<NewOrder> mNewOrders = new LinkedList<NewOrder>();

    public synchronized boolean hasOrder() {
        return mNewOrders.size() > 0;
    }

    public synchronized void pushNewOrder(NewOrder order) {
        mNewOrders.add(order);
    }

    public synchronized NewOrder popNewOrder() {
        // Removes from the tail, so order is last in, first out. For example, pushing A then B
        // pops B, then A, then null.
        return mNewOrders.size() > 0 ? mNewOrders.remove(mNewOrders.size() - 1) : null;
    }

    public void startListen() {
        // The flag is persisted under "listen", so it survives restarts. isListen reads false
        // until something has been stored.
        prefHelper.storePref("listen", true);
    }

    public void stoplisten() {
        prefHelper.storePref("listen", false);
    }

    public boolean isListen() {
        return prefHelper.getBoolean("listen", false);
    }
}
