/*
 * Holds the envelope shared by every data-service response type in this package: a return code and
 * message, file and column counts, the request parameters, request and response times, time taken,
 * the requested field names and units, and the list of returned rows. Each subclass sets the type
 * parameter to its own nested DS row class.
 */
package com.dravonor.data.cimiss.vo_inside;

import java.util.Date;
import java.util.List;

//cimiss接口返回基础信息
class ApiResponse<DS> {
    /**
     * The type parameter and this list field are both called DS. Java keeps type names and
     * variable names apart, so this compiles, and in a subclass DS refers to the nested row class.
     */
    public Integer returnCode;
    public String returnMessage;
    public Integer fileCount;
    public Integer colCount;
    public String requestParams;
    public Date requestTime;
    public Date responseTime;
    public Float takeTime;
    /**
     * 请求的字段名
     */
    public String fieldNames;
    /**
     * 请求字段的单位
     */
    public String fieldUnits;
    /**
     * 返回数据
     */
    public List<DS> DS;
}
