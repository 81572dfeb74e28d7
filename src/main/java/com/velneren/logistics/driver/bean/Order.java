/*
 * Carries one order, both as read from the server and as a row of the alarm table. parseFrom turns
 * reply text into an Order with Jackson, matching JSON keys to setter names. Keys without a setter
 * are skipped, and missing keys leave numbers at 0 and strings null. Every field is a String, a
 * primitive or a Long, so Java serialization writes the whole object when it travels inside an
 * Intent.
 */
package com.velneren.logistics.driver.bean;

import com.velneren.framework.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 订单。既是服务器返回的订单 bean（订单详情的 values、列表项、推送内容），
 * 也是闹钟表（AlarmOrderDao）里的实体，所以 id 是 greenDAO 的主键（服务器让 id 等于 orderId）。
 * 作为 UpdateOrderEvent 的一部分随 Intent 传递，因此可序列化。
 */
public class Order implements Serializable {

    /**
     * Kept fixed so an Order serialized earlier can still be read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null, unlike orderId, which reads 0 when the reply omits it.
     */
    private Long id;                 //数据库主键
    private long orderId;            //订单id
    private String orderCode;        //任务编号
    private String randomCode;       //服务器给的随机码，处理订单时原样带回
    private String companyName;
    private String contactPhone;     //调度电话
    private String startAddress;
    private String endAddress;
    private String startCity;
    private String endCity;
    private long expectPickupTime;   //预计装车时间，毫秒
    private long updateTime;         //更新时间，毫秒
    private String expectCarType;
    private String price;            //运费，服务器发数字，按原样显示
    private String toPay;            //到付
    private int statusCode;          //订单状态 见OrderStatuses
    private int vehicleStatus;       //本司机的提交状态 见OrderStatuses.CAN_COMMIT等
    private int type;                //1 指定订单 2 实时订单
    private String message;          //订单详情接口的提示信息

    /**
     * Jackson needs this no-argument constructor to build the object before it calls the setters.
     */
    public Order() {

    }

    /**
     * Returns null when the text cannot be read as an Order; unknown keys are ignored.
     */
    public static Order parseFrom(String strResult) {
        Order obj = null;
        // A new mapper on each call, told not to fail on keys Order has no setter for. Text with
        // extra keys still parses, and only the known keys are copied.
        ObjectMapper mapper = new ObjectMapper();
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Unlike the other parsers, this one takes raw text rather than a JSONObject. A JSON
            // number is also accepted into a String field such as price.
            obj = mapper.readValue(strResult, Order.class);
        } catch (IOException e) {
            LogUtil.e("对象转换错误");
        }
        return obj;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public long getExpectPickupTime() {
        return expectPickupTime;
    }

    public void setExpectPickupTime(long expectPickupTime) {
        this.expectPickupTime = expectPickupTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getExpectCarType() {
        return expectCarType;
    }

    public void setExpectCarType(String expectCarType) {
        this.expectCarType = expectCarType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getToPay() {
        return toPay;
    }

    public void setToPay(String toPay) {
        this.toPay = toPay;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Lists every field, including the boxed id, which prints as null before it is set. price
        // and toPay are printed without quotes although they are strings.
        return "Order{" +
                "id=" + id +
                ", orderId=" + orderId +
                ", orderCode='" + orderCode + '\'' +
                ", randomCode='" + randomCode + '\'' +
                ", companyName='" + companyName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", startAddress='" + startAddress + '\'' +
                ", endAddress='" + endAddress + '\'' +
                ", startCity='" + startCity + '\'' +
                ", endCity='" + endCity + '\'' +
                ", expectPickupTime=" + expectPickupTime +
                ", updateTime=" + updateTime +
                ", expectCarType='" + expectCarType + '\'' +
                ", price=" + price +
                ", toPay=" + toPay +
                ", statusCode=" + statusCode +
                ", vehicleStatus=" + vehicleStatus +
                ", type=" + type +
                ", message='" + message + '\'' +
                '}';
    }
}
