/*
 * Holds one forecast day as public fields, all kept as Strings, including time and date, so no
 * parsing or validation happens here.
 */
package com.dravonor.data.other.vo_outside;

public class Forecast40d {

    public String time;
    public String date;
    public String max;
    public String min;
    public String hmax;
    public String hmin;
    public String maxobs;
    public String minobs;
    public String w1;
    public String wd1;
    public String c1;
    public String c2;
    public String hgl;
}
