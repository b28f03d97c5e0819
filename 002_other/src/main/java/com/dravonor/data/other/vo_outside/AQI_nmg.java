/*
 * Holds one station reading with integer pollutant values and index. After the fields are filled,
 * the caller calls calcQuality and calcArea to fill the quality and area fields from aqi and code.
 */
package com.dravonor.data.other.vo_outside;

import java.util.Date;

public class AQI_nmg {

    public Date timestamp;
    public String code;
    public String name;
    public String quality;
    public String area;
    public int aqi;
    public int PM25;
    public int PM10;
    public int O3;
    public int SO2;
    public int NO2;
    public int CO;

    public void calcQuality(){
        // Each threshold is an inclusive upper bound: aqi 100 gets the second label, 101 the
        // third, and anything above 300 the last.
        if (aqi <=50) {quality="优";}
        else if (aqi <=100) {quality="良";}
        else if (aqi <=150) {quality="轻度污染";}
        else if (aqi <=200) {quality="中度污染";}
        else if (aqi <=300) {quality="重度污染";}
        else {quality="严重污染";}
    }

    public void calcArea(){
        // code must be non-null and at least four characters long, or substring throws; an
        // unmatched prefix leaves area unchanged.
        switch (code.substring(0,4)) {
            case "1501": area = "呼和浩特市";    break;
            case "1502": area = "包头市";         break;
            case "1503": area = "乌海市";         break;
            case "1504": area = "赤峰市";         break;
            case "1505": area = "通辽市";         break;
            case "1506": area = "鄂尔多斯市";     break;
            case "1507": area = "呼伦贝尔市";     break;
            case "1508": area = "巴彦淖尔市";     break;
            case "1509": area = "乌兰察布市";     break;
            case "1522": area = "兴安盟";         break;
            case "1525": area = "锡林郭勒盟";     break;
            case "1529": area = "阿拉善盟";       break;
        }
    }

}
