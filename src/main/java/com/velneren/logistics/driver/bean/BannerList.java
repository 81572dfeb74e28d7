/*
 * Binds ListResult to Banner so list entries are built as Banner objects, or returns null on
 * failure.
 */
package com.velneren.logistics.driver.bean;

import org.json.JSONObject;

/**
 * 轮播图列表的返回，列表在 values.list 里。
 */
public class BannerList extends ListResult<Banner> {

    public static BannerList parseFrom(JSONObject json) {
        return parse(json, BannerList.class);
    }
}
