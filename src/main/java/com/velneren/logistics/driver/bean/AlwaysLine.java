/*
 * JSON-bound bean for a frequently used route, holding the start and end province and city as id
 * and name pairs. parseFrom turns a server JSON string into an instance through Jackson. Equality
 * and hashing rest on the id alone, so instances can be matched by id in collections.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 常发线路
 */
public class AlwaysLine {

    /**
     * Stays 0 when the JSON has no id or the no-argument constructor is used.
     */
    private long id = 0;
    private long startProId;
    private String startProName;

    private long startCityId;

    private String startCityName;

    private long endProId;

    private String endProName;

    private long endCityId;

    private String endCityName;


    /**
     * Returns null instead of throwing when the text is not valid JSON for this type. The failure
     * is only logged, so callers must check for null.
     */
    public static AlwaysLine parseFrom(String strResult) {
        AlwaysLine obj = null;
        ObjectMapper mapper = new ObjectMapper();
        // Fields the class does not declare are ignored instead of failing the whole parse.
        mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(strResult, AlwaysLine.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    public AlwaysLine() {

    }

    /**
     * An instance with only the id set equals any fully filled instance with that id, which is
     * enough for lookups by id.
     */
    public AlwaysLine(long id) {
        this.id = id;
    }

    /**
     * Two lines are equal when their ids match, whatever their province and city fields hold; two
     * unsaved lines with id 0 are equal. hashCode follows the same id.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AlwaysLine that = (AlwaysLine) o;

        if (id != that.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones: id 5 hashes to 5, and id 4294967296 (1L << 32)
        // hashes to 1.
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartProId() {
        return startProId;
    }

    public void setStartProId(long startProId) {
        this.startProId = startProId;
    }

    public String getStartProName() {
        return startProName;
    }

    public void setStartProName(String startProName) {
        this.startProName = startProName;
    }

    public long getStartCityId() {
        return startCityId;
    }

    public void setStartCityId(long startCityId) {
        this.startCityId = startCityId;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public long getEndProId() {
        return endProId;
    }

    public void setEndProId(long endProId) {
        this.endProId = endProId;
    }

    public String getEndProName() {
        return endProName;
    }

    public void setEndProName(String endProName) {
        this.endProName = endProName;
    }

    public long getEndCityId() {
        return endCityId;
    }

    public void setEndCityId(long endCityId) {
        this.endCityId = endCityId;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }
}
