package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SEVP_WEFC extends ApiResponse<SEVP_WEFC.DS> {
    public static class DS {
        public String FILE_NAME;
        public String FORMAT;
        public Long FILE_SIZE;
        public String FILE_URL;
        public String IMGBASE64;
        /**
         * Boxed types here, so a field with no value stays null rather than 0.
         */
        public Date Datetime;
        public String FILE_NAME_ORIG;
    }
}
