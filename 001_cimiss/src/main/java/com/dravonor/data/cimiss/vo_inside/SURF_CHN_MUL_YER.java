/*
 * Describes a yearly station summary with the same quantities as the monthly class, each extreme
 * followed by an occurrence String.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SURF_CHN_MUL_YER extends ApiResponse<SURF_CHN_MUL_YER.DS> {
    public static class DS {
        public String Station_Name;
        public String Station_Id_C;
        public Date Datetime;
        public Float PRS_Avg;
        public Float PRS_Max;
        public String PRS_Max_Odate;
        public Float PRS_Min;
        public String PRS_Min_Odate;
        public Float TEM_Avg;
        public Float TEM_Max;
        /**
         * V12011_067 and the four similarly named fields after TEM_Min, RHU_Min, PRE_Max_Day and
         * WIN_S_Max fill the slots where SURF_CHN_MUL_MON keeps its _ODay_C strings.
         * CM_RealtimeYerVO names those Date fields _odate.
         */
        public String V12011_067;
        public Float TEM_Min;
        public String V12012_067;
        public Float RHU_Avg;
        public Float RHU_Min;
        public String V13007_067;
        public Float PRE_Max_Day;
        public String V13052_067;
        public Float WIN_D_S_Max_C;
        public Float WIN_S_Max;
        public String V11042_067;
        public Float WIN_D_INST_Max_C;
        public Float WIN_S_Inst_Max;
        public String WIN_S_INST_Max_ODate_C;
    }
}
