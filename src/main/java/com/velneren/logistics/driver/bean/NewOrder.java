/*
 * Pairs an Order with a text string. There is no no-argument constructor, so both values must be
 * supplied when the object is created.
 */
package com.velneren.logistics.driver.bean;

public class NewOrder {
    private Order order;
    private String textToRead;

    public NewOrder(Order order, String textToRead) {
        this.order = order;
        this.textToRead = textToRead;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getTextToRead() {
        return textToRead;
    }

    public void setTextToRead(String textToRead) {
        this.textToRead = textToRead;
    }
}
