/*
 * Models an hourly forecast for one station: its code, longitude, latitude and altitude, plus the
 * forecast both as raw Float rows and as typed ItemVO entries. The static block lists labels for
 * 22 column positions, and ItemVO declares 22 fields.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;
import java.util.List;

/**
 * 逐小时预报
 * */
public class CM_ForecastHourVO {
    static {
        // This array is local to the static initializer, so it is discarded once the class loads.
        // It records column labels: 0 forecast lead time, 1 temperature, 6 precipitation, 9
        // weather phenomenon, 15 24-hour accumulated precipitation, 19 to 21 twelve-hour weather,
        // wind direction and wind speed.
        String[] field_names = new String[]{
                "0:预报时效",
                "1:温度",
                "2:相对湿度",
                "3:风向",
                "4:风速",
                "5:气压",
                "6:降水量",
                "7:总云量",
                "8:低云量",
                "9:天气现象",
                "10:能见度",
                "11:最高气温",
                "12:最低气温",
                "13:最大相对湿度",
                "14:最小相对湿度",
                "15:二四小时累计降水量",
                "16:十二小时累计降水量",
                "17:十二小时总云量",
                "18:十二小时低云量",
                "19:十二小时天气现象",
                "20:十二小时风向",
                "21:十二小时风速"};
    }
    public Integer station_code;
    public Double station_lng;
    public Double station_lat;
    public Double station_alt;
    /**
     * Each element is a Float array, so a missing value shows up as a null element rather than a
     * zero.
     */
    public List<Float[]> station_forecast_raw;
    public List<ItemVO> station_forecast;

    /**
     * One forecast step, with a Date in place of the lead-time column and Integer codes for the
     * two weather-phenomenon columns. All other values are Float.
     */
    public static class ItemVO {
        public Date datetime;
        public Float tem;
        public Float rhu;
        public Float win_d_inst;
        public Float win_s_inst;
        public Float prs;
        public Float pre;
        public Float cloud_max;
        public Float cloud_min;
        public Integer weather_code;
        public Float vis;
        public Float tem_low;
        public Float tem_high;
        public Float rhu_max;
        public Float rhu_min;
        public Float pre_24h;
        public Float pre_12h;
        public Float cloud_max_12h;
        public Float cloud_min_12h;
        public Integer weather_code_12h;
        public Float win_d_inst_12h;
        public Float win_s_inst_12h;
    }
}
