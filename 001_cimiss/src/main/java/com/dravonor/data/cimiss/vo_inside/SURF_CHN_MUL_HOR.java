/*
 * Describes hourly station observations: precipitation over 1, 3, 6, 12 and 24 hours, pressure,
 * humidity, temperature, extremes, wind and visibility. The same quantities reappear in lower case
 * in CM_RealtimeHorVO.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SURF_CHN_MUL_HOR extends ApiResponse<SURF_CHN_MUL_HOR.DS> {
    public static class DS {
        public String Station_Name;
        public String Station_Id_C;
        /**
         * CM_RealtimeHorVO also has year, mon, day and hour integers, so copying a row there means
         * splitting this Date.
         */
        public Date Datetime;
        public Float PRE_1h;
        public Float PRE_3h;
        public Float PRE_6h;
        public Float PRE_12h;
        public Float PRE_24h;
        public Float PRS;
        public Float RHU;
        public Float TEM;
        public Float TEM_Max;
        public Float TEM_Min;
        public Float PRS_Max;
        public Float PRS_Min;
        public Float RHU_Min;
        public Float WIN_D_INST;
        public Float WIN_S_INST;
        public Float WIN_D_S_Max;
        public Float WIN_S_Max;
        public Float VIS_Min;
        public Float VIS;
    }
}
