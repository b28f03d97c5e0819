/*
 * Has the same row fields as SEVP_WEFC, so code that copies one row type can copy the other field
 * for field.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

public class SEVP_WEFC_CHN extends ApiResponse<SEVP_WEFC_CHN.DS> {
    public static class DS {
        public String FILE_NAME;
        public String FORMAT;
        public Long FILE_SIZE;
        public String FILE_URL;
        public String IMGBASE64;
        public Date Datetime;
        public String FILE_NAME_ORIG;
    }
}
