/*
 * Models a daily forecast for one station, with the same station location fields and raw Float
 * rows as CM_ForecastHourVO. Its ItemVO is much shorter, with nine fields for codes, daily
 * temperature range and two wind pairs.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;
import java.util.List;

/**
 * 预报
 */
public class CM_ForecastVO {
    static {
        // The same 22 labels as in CM_ForecastHourVO, held in a local array that is discarded
        // after class loading. ItemVO here has nine fields, so the labels do not map one to one
        // onto it.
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
    public List<Float[]> station_forecast_raw;
    public List<ItemVO> station_forecast;

    /**
     * Fields prefixed one_ and two_ form the two halves of a day, each with a code and a wind
     * direction and speed.
     */
    public static class ItemVO {
        public Date datetime;
        public Integer one_code;//:象形代码
        public Integer two_code;//:象形代码
        public Float temp_low;//:日最低温
        public Float temp_high;//:日最高温
        public Float one_wind_d;//:白天风向
        public Float one_wind_v;//:白天风速
        public Float two_wind_d;//:晚上风向
        public Float two_wind_v;//:晚上风速
    }

}
