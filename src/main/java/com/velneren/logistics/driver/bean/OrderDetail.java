/*
 * Reads an order-detail reply, whose values object is itself an Order, so one parse yields both
 * the reply code and the full order bean. Parsing works like ListResult.parse: a new Jackson
 * mapper that skips unknown keys, with null returned on failure.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 订单详情的返回：{"code":0,...,"values":{订单字段...,"message":""}}。
 * 提示信息在订单里，读 getValues().getMessage()。
 */
public class OrderDetail {
    private int code;
    /**
     * Null when the reply has no values key, so check it before reading the order.
     */
    private Order values;

    /**
     * Returns null on a parse failure; unknown keys are ignored.
     */
    public static OrderDetail parseFrom(JSONObject json) {
        OrderDetail obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(json.toString(), OrderDetail.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Order getValues() {
        return values;
    }

    public void setValues(Order values) {
        this.values = values;
    }
}
