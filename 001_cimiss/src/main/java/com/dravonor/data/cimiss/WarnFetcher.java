/*
 * Queries the CIMISS web API for alert records over a day-based window and returns those whose
 * alert_id starts with one of the requested prefixes. It fills the caller's common parameter map
 * with the query keys, posts it, parses the JSON into DISA_CHN_ALERT_INFO, and copies each
 * matching row field by field into a CM_WarnVO. Nothing is cached locally, so is_cached is always
 * false.
 */
package com.dravonor.data.cimiss;

import com.dravonor.data.cimiss.vo_inside.DISA_CHN_ALERT_INFO;
import com.dravonor.data.cimiss.vo_outside.CM_BaseVO;
import com.dravonor.data.cimiss.vo_outside.CM_WarnVO;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

final class WarnFetcher {

    /**
     * 告警
     */
    static CM_BaseVO<List<CM_WarnVO>> fetchWarns(String host, Map<String, Object> paramsMap, String types, Integer hours) throws Exception {
        // data starts as an empty list, so callers get a list even when the response, the types
        // string or DS is empty. In those cases time is left unset.
        CM_BaseVO<List<CM_WarnVO>> vo = new CM_BaseVO<>();
        vo.setIs_cached(false);
        vo.setData(new ArrayList<>());
        Calendar cal = Calendar.getInstance();
        // Both ends fall on midnight: ctime is the start of tomorrow and stime is hours days
        // earlier. With hours 3 the window covers the two days before today plus today, and null
        // gives 15 days.
        cal.add(Calendar.DATE, 1);
        String ctime = DateFormatUtils.format(cal, "yyyyMMdd000000"); // iimiss的API参数格式的时间戳
        // hours 按天数回退，未指定时为15天
        cal.add(Calendar.DATE, hours != null ? -hours : -15);
        String stime = DateFormatUtils.format(cal, "yyyyMMdd000000"); // iimiss的API参数格式的时间戳

        // 查询参数
        // 接口调用选项
        paramsMap.put("interfaceId", "getDisaEleByTimeRange");
        // 资料代码
        paramsMap.put("dataCode", "DISA_CHN_ALERT_INFO");
        // 时间查询
        paramsMap.put("timeRange", "[" + stime + "," + ctime + "]");
        // 设置查询的结果要素字段
        paramsMap.put("elements", "Datetime,alert_id,sender,sender_code,msg_type,note,related_alert_id,related_head,event_type,event_code,severity,effective,headline,description,geocode,areadesc,online");
        // 发送POST请求
        String strResult = HttpClientUtil.post(HttpConfig.custom().client(CimissObservationFetcher.createHttpClient()).url(host + "/cimiss-web/api").map(paramsMap));

        // The request is sent even when types is empty, but the response is then ignored. types is
        // split on commas without trimming, so a space after a comma becomes part of the prefix.
        if (!StringUtils.isEmpty(strResult) && !StringUtils.isEmpty(types)) {
            String[] typeAttr = types.split(",");
            DISA_CHN_ALERT_INFO objResult = GsonUtil.getGson().fromJson(strResult, DISA_CHN_ALERT_INFO.class);
            if (objResult != null && !CollectionUtils.isEmpty(objResult.DS)) {
                // time is the service's responseTime plus 8 hours.
                vo.setTime(DateUtils.addHours(objResult.responseTime, 8));
                // DS is sorted newest first once, so each type's filtered matches keep that order.
                Collections.sort(objResult.DS, (a1, a2) -> a2.Datetime.compareTo(a1.Datetime));

                // Results are grouped by prefix in the order given. A row matching two prefixes,
                // or a prefix listed twice, is added once per match.
                for (String at : typeAttr) {
                    List<DISA_CHN_ALERT_INFO.DS> tmpList = objResult.DS.stream().filter(val -> val.alert_id.startsWith(at)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(tmpList)) {
                        for (DISA_CHN_ALERT_INFO.DS tmpDS : tmpList) {
                            CM_WarnVO item = new CM_WarnVO();
                            item.datetime = tmpDS.Datetime;
                            item.alert_id = tmpDS.alert_id;
                            item.sender = tmpDS.sender;
                            item.sender_code = tmpDS.sender_code;
                            item.msg_type = tmpDS.msg_type;
                            item.note = tmpDS.note;
                            item.related_alert_id = tmpDS.related_alert_id;
                            item.related_head = tmpDS.related_head;
                            item.event_type = tmpDS.event_type;
                            item.event_code = tmpDS.event_code;
                            item.severity = tmpDS.severity;
                            item.effective = tmpDS.effective;
                            item.headline = tmpDS.headline;
                            item.description = tmpDS.description;
                            item.geocode = tmpDS.geocode;
                            item.areadesc = tmpDS.areadesc;
                            item.online = tmpDS.online;
                            vo.getData().add(item);
                        }
                    }
                }
            }
        }

        return vo;
    }

}
