/*
 * Intent extra key names kept in one place, so the component that puts an extra and the one that
 * reads it use the same string.
 */
package com.velneren.logistics.driver.util;

public class SysConstants {
    public static final String INTENT_EXTRA_PUSH_TYPE = "push_type";
    public static final String INTENT_EXTRA_MSG_ID = "msg_id";
    public static final String INTENT_EXTRA_START_FROM = "start_from";
    public static final String INTENT_EXTRA_COMPANY_NAME = "company_name";
    public static final String INTENT_EXTRA_ORDER_ID = "order_id";
    public static final String INTENT_EXTRA_RANDOM_CODE = "random_code";
    /**
     * Endpoint latitude and longitude travel as two separate extras, so a receiver reads both
     * keys.
     */
    public static final String INTENT_EXTRA_ENDPOINT_LATITUDE = "end_latitude";
    public static final String INTENT_EXTRA_ENDPOINT_LONGITUDE = "end_longitude";
    public static final String INTENT_EXTRA_MISSION = "mission";
    public static final String INTENT_EXTRA_TAB_NAME = "tab_name";
    public static final String INTENT_EXTRA_PROPERTY = "property";
    public static final String INTENT_EXTRA_PROPERTY_VALUE = "property_value";
}
