/*
 * Wraps one raw HashMap of photo data as an event; the constructor and setter store the given
 * reference as is.
 */
package com.velneren.logistics.driver.event;

import java.util.HashMap;

public class PhotoEvent {
    private HashMap photo;

    public HashMap getPhoto() {
        return photo;
    }

    public void setPhoto(HashMap photo) {
        this.photo = photo;
    }

    public PhotoEvent(HashMap photo) {
        super();
        this.photo = photo;
    }
}
