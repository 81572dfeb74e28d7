package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * 常发线路列表的返回：{"code":0,"success":true,"failed":false,"values":{"message":"","list":[...]}}。
 * 提示信息和列表都在 values 里。
 */
public class AlwaysLineList {
    private int code;
    private Values values;

    /**
     * Returns null on a parse failure; unknown keys are ignored.
     */
    public static AlwaysLineList parseFrom(JSONObject strResult) {
        AlwaysLineList obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(strResult.toString(), AlwaysLineList.class);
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

    public Values getValues() {
        return values;
    }

    public void setValues(Values values) {
        this.values = values;
    }

    /**
     * Like CommonResult, reads from values without a check; the server always sends values.
     */
    public String getMessage() {
        return values.getMessage();
    }

    /**
     * An empty list when the reply has no "list" key.
     */
    public List<AlwaysLine> getList() {
        return values.getList();
    }

    public static class Values {
        private String message;
        private List<AlwaysLine> list = new ArrayList<AlwaysLine>();  //常发线路

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<AlwaysLine> getList() {
            return list;
        }

        public void setList(List<AlwaysLine> list) {
            this.list = list;
        }
    }
}
