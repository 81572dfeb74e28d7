/*
 * Holds a place record: an id, a name, an address, a phone number, nullable latitude and
 * longitude, an int flag and a distance. parseJson builds it from a JSONObject through Jackson,
 * skipping unknown keys, and returns null after logging a failure. Equality and hashing use only
 * the id, so hash-based sets and maps treat records with the same id as one entry.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Park {
    private long id;  //园区id
    private String parkName;  //园区名称
    private String address;  //园区地址
    private String telephone;  //园区电话
    /**
     * Boxed Double, so a missing coordinate stays null instead of 0.0, and callers must check it
     * before unboxing.
     */
    private Double lat;  //园区纬度
    private Double lng;  //园区经度
    private int adminOperator;
    /**
     * Package-private and left out of toString. It is set through setDistance, which Jackson also
     * calls when the JSON has a distance key.
     */
    double distance;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public int getAdminOperator() {
        return adminOperator;
    }

    public void setAdminOperator(int adminOperator) {
        this.adminOperator = adminOperator;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * json must be non-null, because toString runs outside the try. Any IOException from mapping
     * leaves obj null.
     */
    public static Park parseJson(JSONObject json) {
        Park obj = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            obj = mapper.readValue(json.toString(), Park.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    /**
     * Equality depends on id alone, and hashCode follows the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Park that = (Park) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same way
        // Long.hashCode does. Id 5 gives 5, and id 4294967297 gives (2^32 + 1) ^ 1 = 2^32, which
        // the cast turns into 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        // Prints every field except distance. lat and lng print as null when unset.
        return "Order{" +
                "orderId='" + id + '\'' +
                ", name=" + parkName +
                ", address=" + address +
                ", telephone=" + telephone +
                ", latitude=" + lat +
                ", longitude=" + lng +
                ", adminOperator=" + adminOperator +
                '}';
    }
}
