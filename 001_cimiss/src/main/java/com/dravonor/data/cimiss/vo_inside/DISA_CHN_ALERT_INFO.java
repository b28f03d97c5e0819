/*
 * Describes a disaster-alert response: the inherited envelope plus a list of DS rows, one per
 * alert, with sender, event, severity, text and area fields. CM_WarnVO declares the same seventeen
 * fields with the same types, with datetime in lower case.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;

/**
 * Binding the type parameter to the nested DS class makes the inherited DS field a list of alert
 * rows.
 */
public class DISA_CHN_ALERT_INFO extends ApiResponse<DISA_CHN_ALERT_INFO.DS> {
    public static class DS {
        /**
         * This is capitalised as Datetime here and lower case in CM_WarnVO. Code that copies
         * between them must map the two names by hand.
         */
        public Date Datetime;
        /**
         * 预警标识
         */
        public String alert_id;
        /**
         * 编码发布单位名称
         */
        public String sender;
        /**
         * 发布单位编码
         */
        public String sender_code;
        /**
         * 消息类型
         */
        public String msg_type;
        /**
         * 说明
         */
        public String note;
        /**
         * 关联的预警编号
         */
        public String related_alert_id;
        /**
         * 关联的预警标题
         */
        public String related_head;
        /**
         * 事件类型
         */
        public String event_type;
        /**
         * 事件代码
         */
        public String event_code;
        /**
         * 预警等级
         */
        public String severity;
        /**
         * 预警生效时间
         */
        public Date effective;
        /**
         * 预警标题
         */
        public String headline;
        /**
         * 预警内容
         */
        public String description;
        /**
         * 预警区域代码
         */
        public String geocode;
        /**
         * 预警区域名称
         */
        public String areadesc;
        /**
         * 预警状态
         */
        public Integer online;
    }
}
