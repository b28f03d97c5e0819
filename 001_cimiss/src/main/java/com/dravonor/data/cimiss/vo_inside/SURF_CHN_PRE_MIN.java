/*
 * Describes minute-level station precipitation rows: station name and code, timestamp and the
 * precipitation value.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SURF_CHN_PRE_MIN extends ApiResponse<SURF_CHN_PRE_MIN.DS> {
    public static class DS {
        public String Station_Name;
        public String Station_Id_C;
        public Date Datetime;
        public Float PRE;
    }
}
