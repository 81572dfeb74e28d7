/*
 * Holds a response made of an int code, two boolean flags and a nested Value payload of string,
 * float and int fields. parseFrom turns a JSONObject into an instance through Jackson, skipping
 * keys that have no matching setter. It logs and returns null when mapping throws. The outer class
 * repeats every Value accessor and forwards each call to the values field, so callers can read a
 * field such as getPhone() straight from the result. All of those forwarding calls depend on
 * values having been set first.
 */
package com.velneren.logistics.driver.bean;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Jackson builds instances through the implicit no-argument constructor and the setters, so the
 * bean property names come from the setter names, such as code, success, failed and values.
 */
public class CommonResult {
    /**
     * Filled only from JSON keys with the same names. When a key is absent the Java default stays:
     * 0 for code and false for both flags.
     */
    private int code;
    private boolean success;
    private boolean failed;
    /**
     * Payload object. It stays null unless set, and every forwarding accessor below dereferences
     * it.
     */
    private Value values;

    /**
     * Result code constants. They are static but not final, so each one is an ordinary assignment
     * run once, in order, during class initialization.
     */
    public static int OK = 0;
    public static int ERROR = 1;
    /**
     * Derived from OK when the class loads: TIME_OUT = 0 + 2 = 2, CANNOT_ACCEPT_ORDER = 3 and
     * CRASH_ORDER = 4. Assigning a new value to OK later does not change these three.
     */
    public static int TIME_OUT = OK + 2;
    public static int CANNOT_ACCEPT_ORDER = OK + 3;
    public static int CRASH_ORDER = OK + 4;

    /**
     * Turns the JSONObject back into text with toString and lets Jackson map that text. json must
     * be non-null, because toString is called on it as an argument to readValue and throws
     * NullPointerException before anything is parsed.
     */
    public static CommonResult parseFrom(JSONObject json) {
        CommonResult obj = null;
        // A new mapper on every call, so the configuration change below applies to this call
        // alone.
        ObjectMapper mapper = new ObjectMapper();
        // With FAIL_ON_UNKNOWN_PROPERTIES turned off, a JSON key with no matching property is
        // skipped instead of aborting the whole parse.
        mapper.getDeserializationConfig().set(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // Jackson's parse and mapping exceptions extend IOException, so any of them lands in
            // the catch, and obj then stays null.
            obj = mapper.readValue(json.toString(), CommonResult.class);
        } catch (IOException e) {
            // Only a log line is written here, so callers must check the returned value for null.
            Log.e("CommonResult", "解析失败");
        }
        return obj;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public Value getValues() {
        return values;
    }

    public void setValues(Value values) {
        this.values = values;
    }

    /**
     * From here on, each accessor forwards to the Value accessor with the same name, so getX()
     * here returns the same as getValues().getX(). While values is null, every one of these calls
     * throws NullPointerException.
     */
    public String getMessage() {
        return values.getMessage();
    }

    /**
     * Setters write through into the shared Value object, so any code holding the object returned
     * by getValues() sees the change.
     */
    public void setMessage(String message) {
        values.setMessage(message);
    }

    public String getT() {
        return values.getT();
    }

    public void setT(String t) {
        values.setT(t);
    }

    public String getName() {
        return values.getName();
    }

    public void setName(String name) {
        values.setName(name);
    }

    public String getHeadPortrait() {
        return values.getHeadPortrait();
    }

    public void setHeadPortrait(String headPortrait) {
        values.setHeadPortrait(headPortrait);
    }

    public String getPhone() {
        return values.getPhone();
    }

    public void setPhone(String phone) {
        values.setPhone(phone);
    }

    public String getVehicleImg() {
        return values.getVehicleImg();
    }

    public void setVehicleImg(String vehicleImg) {
        values.setVehicleImg(vehicleImg);
    }

    public String getIdCardImg() {
        return values.getIdCardImg();
    }

    public void setIdCardImg(String idCardImg) {
        values.setIdCardImg(idCardImg);
    }

    public String getIdCardImg2() {
        return values.getIdCardImg2();
    }

    public void setIdCardImg2(String idCardImg2) {
        values.setIdCardImg2(idCardImg2);
    }

    public String getDrivingLicense() {
        return values.getDrivingLicense();
    }

    public void setDrivingLicense(String drivingLicense) {
        values.setDrivingLicense(drivingLicense);
    }

    public String getVehicleTravelLicenseImg() {
        return values.getVehicleTravelLicenseImg();
    }

    public void setVehicleTravelLicenseImg(String vehicleTravelLicenseImg) {
        values.setVehicleTravelLicenseImg(vehicleTravelLicenseImg);
    }

    public String getVehicleNumber() {
        return values.getVehicleNumber();
    }

    public void setVehicleNumber(String vehicleNumber) {
        values.setVehicleNumber(vehicleNumber);
    }

    public String getVehicleType() {
        return values.getVehicleType();
    }

    public void setVehicleType(String vehicleType) {
        values.setVehicleType(vehicleType);
    }

    /**
     * The float and int forwards return the primitive held in values. A field the payload never
     * received reads as 0 rather than null.
     */
    public float getVehicleLength() {
        return values.getVehicleLength();
    }

    public void setVehicleLength(float vehicleLength) {
        values.setVehicleLength(vehicleLength);
    }

    public float getVehicleLoad() {
        return values.getVehicleLoad();
    }

    public void setVehicleLoad(float vehicleLoad) {
        values.setVehicleLoad(vehicleLoad);
    }

    public String getCompanyName() {
        return values.getCompanyName();
    }

    public void setCompanyName(String companyName) {
        values.setCompanyName(companyName);
    }

    public String getMotorcadeName() {
        return values.getMotorcadeName();
    }

    public void setMotorcadeName(String motorcadeName) {
        values.setMotorcadeName(motorcadeName);
    }

    public String getMountCompanyName() {
        return values.getMountCompanyName();
    }

    public void setMountCompanyName(String mountCompanyName) {
        values.setMountCompanyName(mountCompanyName);
    }

    /**
     * Passed through unchanged. This class does no range check or translation on the status ints.
     */
    public int getVehicleAuthStatus() {
        return values.getVehicleAuthStatus();
    }

    public void setVehicleAuthStatus(int vehicleAuthStatus) {
        values.setVehicleAuthStatus(vehicleAuthStatus);
    }

    public int getDriverAuthStatus() {
        return values.getDriverAuthStatus();
    }

    public void setDriverAuthStatus(int driverAuthStatus) {
        values.setDriverAuthStatus(driverAuthStatus);
    }

    public String getVehicleTravelLicense() {
        return values.getVehicleTravelLicense();
    }

    public void setVehicleTravelLicense(String vehicleTravelLicense) {
        values.setVehicleTravelLicense(vehicleTravelLicense);
    }

    public String getIdCard() {
        return values.getIdCard();
    }

    public void setIdCard(String idCard) {
        values.setIdCard(idCard);
    }

    public String getVehicleAuthText() {
        return values.getVehicleAuthText();
    }

    public void setVehicleAuthText(String vehicleAuthText) {
        values.setVehicleAuthText(vehicleAuthText);
    }

    public String getDriverAuthText() {
        return values.getDriverAuthText();
    }

    public void setDriverAuthText(String driverAuthText) {
        values.setDriverAuthText(driverAuthText);
    }

    public String getDrivingLicenseNumber() {
        return values.getDrivingLicenseNumber();
    }

    public void setDrivingLicenseNumber(String drivingLicenseNumber) {
        values.setDrivingLicenseNumber(drivingLicenseNumber);
    }


    /**
     * A non-static inner class, so every Value is bound to an enclosing CommonResult instance, and
     * code outside must create one as result.new Value(). Its fields match the forwarding
     * accessors one to one. When unset, the strings are null and the primitives are 0.
     */
    public class Value {
        private String t;
        private String message;
        private String name;
        private String headPortrait;
        private String phone;
        private String vehicleImg;             //车辆半身照
        private String idCardImg;              //身份证正面
        private String idCardImg2;             //身份证反面
        private String drivingLicense;         //驾驶证
        private String vehicleTravelLicenseImg;//车辆行驶证
        private String vehicleNumber;          //车牌号
        private String vehicleType;            //车型
        private float vehicleLength;           //车辆长度
        private float vehicleLoad;             //车辆装载质量
        private String companyName;
        private String mountCompanyName;
        /**
         * Raw ints with no range check, held as whatever value was set.
         */
        private int vehicleAuthStatus;
        private int driverAuthStatus;
        private String vehicleTravelLicense;
        private String idCard;
        private String vehicleAuthText;
        private String driverAuthText;
        private String motorcadeName;
        private String drivingLicenseNumber;

        public String getVehicleAuthText() {
            return vehicleAuthText;
        }

        public void setVehicleAuthText(String vehicleAuthText) {
            this.vehicleAuthText = vehicleAuthText;
        }

        public String getDriverAuthText() {
            return driverAuthText;
        }

        public void setDriverAuthText(String driverAuthText) {
            this.driverAuthText = driverAuthText;
        }

        public String getMotorcadeName() {
            return motorcadeName;
        }

        public void setMotorcadeName(String motorcadeName) {
            this.motorcadeName = motorcadeName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getDrivingLicenseNumber() {
            return drivingLicenseNumber;
        }

        public void setDrivingLicenseNumber(String drivingLicenseNumber) {
            this.drivingLicenseNumber = drivingLicenseNumber;
        }

        public String getVehicleTravelLicense() {
            return vehicleTravelLicense;
        }

        public void setVehicleTravelLicense(String vehicleTravelLicense) {
            this.vehicleTravelLicense = vehicleTravelLicense;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getVehicleImg() {
            return vehicleImg;
        }

        public void setVehicleImg(String vehicleImg) {
            this.vehicleImg = vehicleImg;
        }

        public String getIdCardImg() {
            return idCardImg;
        }

        public void setIdCardImg(String idCardImg) {
            this.idCardImg = idCardImg;
        }

        public String getIdCardImg2() {
            return idCardImg2;
        }

        public void setIdCardImg2(String idCardImg2) {
            this.idCardImg2 = idCardImg2;
        }

        public String getDrivingLicense() {
            return drivingLicense;
        }

        public void setDrivingLicense(String drivingLicense) {
            this.drivingLicense = drivingLicense;
        }

        public String getVehicleTravelLicenseImg() {
            return vehicleTravelLicenseImg;
        }

        public void setVehicleTravelLicenseImg(String vehicleTravelLicenseImg) {
            this.vehicleTravelLicenseImg = vehicleTravelLicenseImg;
        }

        public String getVehicleNumber() {
            return vehicleNumber;
        }

        public void setVehicleNumber(String vehicleNumber) {
            this.vehicleNumber = vehicleNumber;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public float getVehicleLength() {
            return vehicleLength;
        }

        public void setVehicleLength(float vehicleLength) {
            this.vehicleLength = vehicleLength;
        }

        public float getVehicleLoad() {
            return vehicleLoad;
        }

        public void setVehicleLoad(float vehicleLoad) {
            this.vehicleLoad = vehicleLoad;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getMountCompanyName() {
            return mountCompanyName;
        }

        public void setMountCompanyName(String mountCompanyName) {
            this.mountCompanyName = mountCompanyName;
        }

        public int getVehicleAuthStatus() {
            return vehicleAuthStatus;
        }

        public void setVehicleAuthStatus(int vehicleAuthStatus) {
            this.vehicleAuthStatus = vehicleAuthStatus;
        }

        public int getDriverAuthStatus() {
            return driverAuthStatus;
        }

        public void setDriverAuthStatus(int driverAuthStatus) {
            this.driverAuthStatus = driverAuthStatus;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }
    }
}
