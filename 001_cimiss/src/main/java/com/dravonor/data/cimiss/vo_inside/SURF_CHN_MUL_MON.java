/*
 * Describes a monthly station summary. Each extreme of pressure, temperature, humidity, daily
 * precipitation and wind comes with a String giving the day it occurred.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SURF_CHN_MUL_MON extends ApiResponse<SURF_CHN_MUL_MON.DS> {
    public static class DS {
        public String Station_Name;
        public String Station_Id_C;
        public Date Datetime;
        public Float PRS_Avg;
        public Float PRS_Max;
        /**
         * The _ODay_C values are Strings, while CM_RealtimeMonVO holds the matching fields as
         * Date. Filling it needs a parse for each one.
         */
        public String PRS_Max_ODay_C;
        public Float PRS_Min;
        public String PRS_Min_ODay_C;
        public Float TEM_Avg;
        public Float TEM_Max;
        public String TEM_Max_ODay_C;
        public Float TEM_Min;
        public String TEM_Min_ODay_C;
        public Float RHU_Avg;
        public Float RHU_Min;
        public String RHU_Min_ODay_C;
        public Float PRE_Max_Day;
        public String PRE_Max_ODay_C;
        public Float WIN_D_S_Max_C;
        public Float WIN_S_Max;
        public String WIN_S_Max_ODay_C;
        public Float WIN_D_INST_Max_C;
        public Float WIN_S_Inst_Max;
        public String WIN_S_INST_Max_ODay_C;
    }
}
