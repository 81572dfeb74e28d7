/*
 * Holds one company entry with a long id, a name and a long time value, and builds it from a JSON
 * string through Jackson, skipping unknown keys. Equality compares companyId only, so two entries
 * with the same id but different names or times are equal. The one-argument constructor therefore
 * gives a key-only instance that works for those comparisons.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class LineInviteInfo {
    private long companyId;
    private String companyName;
    private long inviteTime;

    /**
     * Takes the raw JSON text directly. Any IOException from parsing or mapping is logged, and the
     * method returns null.
     */
    public static LineInviteInfo parseFrom(String strResult) {
        LineInviteInfo obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(strResult, LineInviteInfo.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    public LineInviteInfo() {

    }

    public LineInviteInfo(long companyId) {
        setCompanyId(companyId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LineInviteInfo that = (LineInviteInfo) o;

        // Example: two entries both with id 5, named A and B, are equal; ids 5 and 6 are not
        // equal.
        return companyId == that.companyId;

    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    @Override
    public String toString() {
        return "LineInviteInfo{" +
                "companyId='" + companyId + '\'' +
                ", companyName=" + companyName +
                ", inviteTime=" + inviteTime +
                '}';
    }
}
