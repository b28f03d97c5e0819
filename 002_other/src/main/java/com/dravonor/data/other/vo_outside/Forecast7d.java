/*
 * Holds one forecast day with the same fields as Forecast15d: Date time and date, and String
 * values for the rest.
 */
package com.dravonor.data.other.vo_outside;

import java.util.Date;

public class Forecast7d {
    public Date time;
    public Date date;
    public String wea;
    public String max;
    public String min;
    public String c1;
    public String c2;
    public String w1;
    public String wv1;
    public String w2;
    public String wv2;
}
