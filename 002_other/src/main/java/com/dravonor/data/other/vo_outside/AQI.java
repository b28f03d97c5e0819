/*
 * Plain holder for one air-quality station reading: time, location, pollutant values with 24-hour
 * and 8-hour variants, the index, primary pollutant and quality label, all public with no logic.
 */
package com.dravonor.data.other.vo_outside;

import java.util.Date;

public class AQI {

    public Date time_point;
    public String area;
    public String position_name;
    public String station_code;
    public float pm2_5;
    public float pm2_5_24h;
    public float pm10;
    public float pm10_24h;
    public float co;
    public float co_24h;
    public float no2;
    public float no2_24h;
    public float o3;
    public float o3_24h;
    public float o3_8h;
    public float o3_8h_24h;
    public float so2;
    public float so2_24h;
    public float aqi;
    public String primary_pollutant;
    public String quality;
}
