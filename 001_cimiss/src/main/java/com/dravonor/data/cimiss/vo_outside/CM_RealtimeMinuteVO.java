/*
 * Output form of one minute-level precipitation reading for a station.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

public class CM_RealtimeMinuteVO {

    public String station_name;
    public String station_code;
    public Date datetime;
    public Float pre;
}
