/*
 * Bean carrying a single reason string, read from a JSON response by parseFrom.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class AuthInfo {
    /**
     * Null until parsed JSON or setReason supplies it.
     */
    private String reason;

    /**
     * Unknown JSON fields are ignored. Malformed input is logged and gives null rather than an
     * exception, so callers must check the result.
     */
    public static AuthInfo parseFrom(String strResult) {
        AuthInfo obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(strResult, AuthInfo.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    @Override
    public String toString() {
        return "LineInviteInfo{" +
                "reason='" + reason +
                '}';
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
