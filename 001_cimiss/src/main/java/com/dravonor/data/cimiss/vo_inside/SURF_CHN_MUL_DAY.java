/*
 * Describes a daily station summary: averages, maxima and minima of pressure, temperature,
 * humidity, precipitation and wind, each paired with an occurrence time.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SURF_CHN_MUL_DAY extends ApiResponse<SURF_CHN_MUL_DAY.DS> {
    public static class DS {
        public String Station_Name;
        public String Station_Id_C;
        public Date Datetime;
        public Float PRS_Avg;
        public Float PRS_Max;
        /**
         * Occurrence times are Strings here, while CM_RealtimeDayVO keeps them as Date, so copying
         * needs a parse step per field.
         */
        public String PRS_Max_OTime;
        public Float PRS_Min;
        public String PRS_Min_OTime;
        public Float TEM_Avg;
        public Float TEM_Max;
        public String TEM_Max_OTime;
        public Float TEM_Min;
        public String TEM_Min_OTime;
        public Float RHU_Avg;
        public Float RHU_Min;
        public String RHU_Min_OTIME;
        public Float PRE_Max_1h;
        public String PRE_Max_1h_OTime;
        public Float WIN_D_S_Max;
        public Float WIN_S_Max;
        public String WIN_S_Max_OTime;
        public Float WIN_D_INST_Max;
        public Float WIN_S_Inst_Max;
        public String WIN_S_INST_Max_OTime;
    }
}
