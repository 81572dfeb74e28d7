/*
 * Interface holding six int constants, numbered 0 through 5 in declaration order.
 */
package com.velneren.logistics.driver.bean;

public interface OrderHandleType {
    int DUMMY = 0;
    int ACCEPT = 1;
    int REFUSED = 2;
    int ARRIVED_PICKUP_ADDRESS = 3;
    int ALREADY_DEPART = 4;
    int COMPLETE = 5;
}
