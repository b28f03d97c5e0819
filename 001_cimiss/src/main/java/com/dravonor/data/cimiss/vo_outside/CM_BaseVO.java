/*
 * Wraps any payload of type T with a cached flag and a timestamp, exposed only through the getters
 * and setters below.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

public class CM_BaseVO<T> {
    private Boolean is_cached;
    private Date time;
    private T data;

    public void setIs_cached(boolean is_cached) {
        this.is_cached = is_cached;
    }

    /**
     * is_cached is a boxed Boolean but this returns a primitive. Calling it before setIs_cached
     * unboxes null and throws NullPointerException.
     */
    public boolean getIs_cached() {
        return is_cached;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }
}
