/*
 * Binds ListResult to Park so each list entry becomes a Park, or returns null on failure.
 */
package com.velneren.logistics.driver.bean;

import org.json.JSONObject;

/**
 * 园区列表的返回，列表在 values.list 里。
 */
public class ParkList extends ListResult<Park> {

    public static ParkList parseFrom(JSONObject json) {
        return parse(json, ParkList.class);
    }
}
