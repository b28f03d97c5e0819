/*
 * Holds one administrative district row. toString writes a composite code followed by the six
 * fields as one comma-separated line.
 */
package com.dravonor.data.other.vo_outside;

public class City3J {
    public String province_code;
    public String province_name;
    public String city_code;
    public String city_name;
    public String district_code;
    public String district_name;


    @Override
    public String toString() {
        // Municipalities put the district code before the city code
        if ("北京".equals(province_name) || "上海".equals(province_name) || "天津".equals(province_name) || "重庆".equals(province_name) ) {
            // For example, province "11", city "01", district "05" give "110501" here, but
            // "110105" in the else branch.
            String code = province_code+district_code+city_code;
            return code+","
                    +province_code+","
                    +province_name+","
                    +city_code+","
                    +city_name+","
                    +district_code+","
                    +district_name;
        }else {
            String code = province_code+city_code+district_code;
            return code+","
                    +province_code+","
                    +province_name+","
                    +city_code+","
                    +city_name+","
                    +district_code+","
                    +district_name;
        }

    }
}
