/*
 * Reads a list-shaped server reply into a code and a values holder that carries a message and a
 * typed list. Each subclass fixes T and calls parse with its own class. Because the subclass names
 * its type argument, Jackson can resolve T and build real items: BannerList yields Banner objects,
 * while ListResult.class alone would leave each entry as a map.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 列表的返回：{"code":0,"success":true,"failed":false,"values":{"message":"","list":[...]}}。
 * 提示信息和列表都在 values 里。子类只定列表里的类型。
 */
public class ListResult<T> {
    private int code;
    private Values<T> values;

    /**
     * Returns null on a parse failure; unknown keys are ignored.
     */
    static <R extends ListResult<?>> R parse(JSONObject json, Class<R> type) {
        R obj = null;
        // A new mapper is made on each call and set to skip keys the beans lack before reading.
        // The JSONObject is turned back into text for Jackson.
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(json.toString(), type);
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

    public Values<T> getValues() {
        return values;
    }

    public void setValues(Values<T> values) {
        this.values = values;
    }

    /**
     * Like CommonResult, reads from values without a check; the server always sends values.
     */
    public String getMessage() {
        // Requires values to be non-null.
        return values.getMessage();
    }

    /**
     * An empty list when the reply has no "list" key.
     */
    public List<T> getList() {
        return values.getList();
    }

    /**
     * Holder for the values object, which Jackson fills through its setters.
     */
    public static class Values<T> {
        private String message;
        private List<T> list = new ArrayList<T>();

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }
}
