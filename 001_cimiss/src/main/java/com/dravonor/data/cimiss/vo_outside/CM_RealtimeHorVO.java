/*
 * Output form of an hourly observation, carrying every SURF_CHN_MUL_HOR quantity in lower case
 * plus year, month, day and hour integers split from datetime.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

public class CM_RealtimeHorVO {

    public String station_name;
    public String station_code;
    public Date datetime;
    public Integer year;
    public Integer mon;
    public Integer day;
    /**
     * Together with year, mon and day, this duplicates datetime down to the hour.
     */
    public Integer hour;
    public Float pre_1h;//降水量
    public Float pre_3h;
    public Float pre_6h;
    public Float pre_12h;
    public Float pre_24h;
    public Float prs;//气压
    public Float rhu;//湿度
    public Float tem;//温度
    public Float tem_max;
    public Float tem_min;
    public Float prs_max;
    public Float prs_min;
    public Float rhu_min;
    public Float vis_min;
    public Float vis;
    public Float win_d_inst;
    public Float win_s_inst;
    public Float win_d_s_max;
    public Float win_s_max;

}
