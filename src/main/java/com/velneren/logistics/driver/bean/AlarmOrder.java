package com.velneren.logistics.driver.bean;

/**
 * Unused placeholder type; the alarm table's entity is Order (see alarm.AlarmOrderDao).
 */
public class AlarmOrder {
}
