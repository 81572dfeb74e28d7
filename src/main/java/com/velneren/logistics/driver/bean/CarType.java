/*
 * Vehicle type dictionary entry with a display name and a code, parsed from JSON. Instances are
 * identified by dictCode alone, so a CarType built from a code can be matched against parsed ones
 * in lists or sets.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 车辆类型
 */
public class CarType {

    private String dictName;

    private String dictCode;

    /**
     * As in the other beans' parsers, unknown fields are ignored and invalid JSON yields null
     * after a log line.
     */
    public static CarType parseFrom(String strResult) {
        CarType obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(strResult, CarType.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    public CarType() {

    }

    /**
     * Sets only the code, which is all that equals and hashCode look at; dictName stays null.
     */
    public CarType(String dictCode) {
        this.dictCode = dictCode;
    }

    /**
     * Equality depends only on dictCode, with two null codes counting as equal; dictName is
     * ignored. hashCode follows the same dictCode.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CarType that = (CarType) o;

        if (dictCode == null ? that.dictCode != null : !dictCode.equals(that.dictCode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the String hash of the code, or 0 when it is null, so equal instances always hash
        // alike.
        return dictCode == null ? 0 : dictCode.hashCode();
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

}
