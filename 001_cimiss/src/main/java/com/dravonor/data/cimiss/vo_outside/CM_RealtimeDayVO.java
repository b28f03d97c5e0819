/*
 * Output form of a daily station summary: lower-case copies of SURF_CHN_MUL_DAY's values, plus
 * separate year, month and day integers. Occurrence times are held as Date.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

/**
 * 实况实体类
 */
public class CM_RealtimeDayVO {

    public String station_name;
    public Date datetime;
    public String station_code;

    /**
     * These repeat the calendar parts of datetime. Whoever fills the object must keep them
     * consistent.
     */
    public Integer year;
    public Integer mon;
    public Integer day;

    public Float prs_avg; //PRS_Avg;
    public Float prs_max; //PRS_Max;
    /**
     * A Date, whereas the source field PRS_Max_OTime is a String, so it must be parsed when
     * copying.
     */
    public Date prs_max_otime; //PRS_Max_OTime;

    public Float prs_min; //PRS_Min;
    public Date prs_min_otime; //PRS_Min_OTime;
    public Float tem_avg; //TEM_Avg;
    public Float tem_max; //TEM_Max;
    public Date tem_max_otime; //TEM_Max_OTime;
    public Float tem_min; //TEM_Min;
    public Date tem_min_otime; //TEM_Min_OTime;
    public Float rhu_avg; //RHU_Avg;
    public Float rhu_min; //RHU_Min;
    public Date rhu_min_otime; //RHU_Min_OTIME;
    public Float pre_max_1h; //PRE_Max_1h;
    public Date pre_max_1h_otime; //PRE_Max_1h_OTime;

    public Float win_d_s_max; //WIN_D_S_Max;
    public Float win_s_max; //WIN_S_Max;
    public Date win_s_max_otime; //WIN_S_Max_OTime;

    public Float win_d_inst_max; //WIN_D_INST_Max;
    public Float win_s_inst_max; //WIN_S_Inst_Max;
    public Date win_s_inst_max_otime; //WIN_S_INST_Max_OTime;
}
