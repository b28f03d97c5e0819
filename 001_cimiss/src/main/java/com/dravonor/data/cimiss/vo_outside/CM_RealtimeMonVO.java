/*
 * Output form of a monthly station summary. It holds SURF_CHN_MUL_MON's values in lower case with
 * year and month integers, and occurrence days as Date instead of String.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

public class CM_RealtimeMonVO {

    public String station_name;
    public Date datetime;
    public String station_code;
    public Integer year;
    public Integer mon;

    public Float prs_avg; //气压
    public Float prs_max;
    /**
     * Holds the parsed form of the source PRS_Max_ODay_C string. A value that cannot be parsed has
     * to be left null or handled by the code that fills this object.
     */
    public Date prs_max_oday_c;
    public Float prs_min;
    public Date prs_min_oday_c;
    public Float tem_avg;
    public Float tem_max;
    public Date tem_max_oday_c;
    public Float tem_min;
    public Date tem_min_oday_c;
    public Float rhu_avg;
    public Float rhu_min;
    public Date rhu_min_oday_c;
    public Float pre_max_day;
    public Date pre_max_oday_c;
    public Float win_d_s_max_c;
    public Float win_s_max;
    public Date win_s_max_oday_c;
    public Float win_d_inst_max_c;
    public Float win_s_inst_max;
    public Date win_s_inst_max_oday_c;

}
