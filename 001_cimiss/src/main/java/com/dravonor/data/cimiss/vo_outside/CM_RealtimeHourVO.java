/*
 * Older hourly observation form. CM_RealtimeHorVO declares all of these fields and adds calendar
 * parts, longer precipitation windows and maximum wind.
 */
package com.dravonor.data.cimiss.vo_outside;

import java.util.Date;

@Deprecated
public class CM_RealtimeHourVO {

    public String station_name;
    public String station_code;
    public Date datetime;
    public Float pre_1h;//降水量
    public Float prs;//气压
    public Float rhu;//湿度
    public Float tem;//温度
    public Float win_d_inst;//风向
    public Float win_s_inst;//风速
    public Float tem_max;
    public Float tem_min;
    public Float prs_max;
    public Float prs_min;
    public Float rhu_min;
    public Float vis_min;
    public Float vis;
}
