/*
 * Binds ListResult to AlwaysLine so list entries are built as AlwaysLine objects, or returns null
 * on failure.
 */
package com.velneren.logistics.driver.bean;

import org.json.JSONObject;

/**
 * 常跑线路列表的返回，列表在 values.list 里。
 */
public class AlwaysLineList extends ListResult<AlwaysLine> {

    public static AlwaysLineList parseFrom(JSONObject json) {
        return parse(json, AlwaysLineList.class);
    }
}
