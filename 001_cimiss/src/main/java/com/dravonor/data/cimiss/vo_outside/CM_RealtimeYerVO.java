/*
 * Output form of a yearly station summary: SURF_CHN_MUL_YER's measurements in lower case, a year
 * integer, and occurrence dates typed as Date.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

public class CM_RealtimeYerVO {

    public String station_name;
    public Date datetime;
    public String station_code;
    public Integer year;

    public Float prs_avg; //气压
    public Float prs_max;
    /**
     * The occurrence fields here have readable _odate names, while the source class uses coded
     * names such as V12011_067 for several of them.
     */
    public Date prs_max_odate;
    public Float prs_min;
    public Date prs_min_odate;
    public Float tem_avg;
    public Float tem_max;
    public Date tem_max_odate;
    public Float tem_min;
    public Date tem_min_odate;
    public Float rhu_avg;
    public Float rhu_min;
    public Date rhu_min_odate;
    public Float pre_max_day;
    public Date pre_max_day_odate;
    public Float win_d_s_max_c;
    public Float win_s_max;
    public Date win_s_max_odate;
    public Float win_d_inst_max_c;
    public Float win_s_inst_max;
    public Date win_s_inst_max_odate_c;

}
