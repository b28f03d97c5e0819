package com.dravonor.data.cimiss;

import com.dravonor.data.cimiss.vo_outside.CM_BaseVO;
import com.dravonor.data.cimiss.vo_outside.CM_ForecastHourVO;
import com.dravonor.data.cimiss.vo_outside.CM_ForecastVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeDayVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeHorVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeHourVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeMinuteVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeMonVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeYerVO;
import com.dravonor.data.cimiss.vo_outside.CM_WarnVO;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CIMISS {
	// 应用服务器地址
	private String apiHost;
	// 用户ID
	private String apiUser;
	// 用户密码
	private String apiPwd;

	public CIMISS() {
	}

	/**
	 * Assigns the fields directly rather than through the setters, so setter overrides such as the
	 * decoding in CIMISS_DES are not applied to values passed here.
	 */
	public CIMISS(String api_host, String api_user, String api_pwd) {
		this.apiHost = api_host;
		this.apiUser = api_user;
		this.apiPwd = api_pwd;
	}

	public String getApi_host() {
		return apiHost;
	}

	public void setApi_host(String api_host) {
		this.apiHost = api_host;
	}

	public String getApi_user() {
		return apiUser;
	}

	public void setApi_user(String api_user) {
		this.apiUser = api_user;
	}

	public String getApi_pwd() {
		return apiPwd;
	}

	public void setApi_pwd(String api_pwd) {
		this.apiPwd = api_pwd;
	}

	/**
	 * Builds a new map on every call because each fetcher adds its own interfaceId, dataCode,
	 * timeRange and elements keys to it. A shared map would carry one request's keys into the
	 * next. The served HttpConfig keeps the form map of each thread and merges later maps into it,
	 * so that map is cleared here too. Credentials travel as plain form fields and the response
	 * format is fixed to JSON.
	 */
	private Map<String, Object> buildCommonParams() {
		HttpConfig.custom().map(null);
		Map<String, Object> pMap = new HashMap<>();
		pMap.put("userId", this.apiUser);
		pMap.put("pwd", this.apiPwd);
		pMap.put("dataFormat", "json");
		return pMap;
	}

	/**
	 * 城镇预报源文件
	 * @throws Exception 
	 */
	public CM_BaseVO<List<CM_ForecastVO>> parseForecast() throws Exception {
		Map<String, Object> pMap = buildCommonParams();
		return ForecastFetcher.fetchForecast(this.apiHost, pMap);
	}

	/**
	 * 逐小时预报订正源文件
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_ForecastHourVO>> parseForecastHour() throws Exception {
		Map<String, Object> pMap = buildCommonParams();
		return ForecastFetcher.fetchForecastHour(this.apiHost, pMap);
	}

	/**
	 * 实况-历年
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_RealtimeYerVO>> parseRealtimeYer(String stations, Integer count) throws Exception {
		// The station list is sent unchanged as staIds. count is passed to the fetcher and not put
		// in the map.
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("staIds", stations);
		return CimissObservationFetcher.getYearlyRecords(this.apiHost, pMap, count);
	}

	/**
	 * 实况-历月
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_RealtimeMonVO>> parseRealtimeMon(String stations, Integer count) throws Exception {
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("staIds", stations);
		return CimissObservationFetcher.getMonthlyRecords(this.apiHost, pMap, count);
	}

	/**
	 * 实况-历日
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_RealtimeDayVO>> parseRealtimeDay(String stations, Integer count) throws Exception {
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("staIds", stations);
		return CimissObservationFetcher.getDailyRecords(this.apiHost, pMap, count);
	}

	/**
	 * 实况-历时
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_RealtimeHorVO>> parseRealtimeHor(String stations, Integer count) throws Exception {
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("staIds", stations);
		return CimissObservationFetcher.getHourlyRecords(this.apiHost, pMap, count);
	}

	/**
	 * 全国总站逐小时实况
	 * 
	 * @throws Exception
	 */
	@Deprecated
	public CM_BaseVO<List<CM_RealtimeHourVO>> parseRealtimeHourAll() throws Exception {
		return CimissObservationFetcher.getHourlyRecordsByTime(this.apiHost, buildCommonParams());
	}

	/**
	 * 省级逐小时实况
	 * 
	 * @throws Exception
	 */
	@Deprecated
	public CM_BaseVO<List<CM_RealtimeHourVO>> parseRealtimeHour(String RegionId) throws Exception {
		// The region id is sent as admincodes. The fetcher adds the remaining query keys.
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("admincodes", RegionId);
		return CimissObservationFetcher.getHourlyRecordsInRegion(this.apiHost, pMap);
	}

	/**
	 * 分钟降水
	 * 
	 * @param RegionIds
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_RealtimeMinuteVO>> parseRealtimeMinute(String RegionIds) throws Exception {
		// Several regions go in one admincodes string, passed through unchanged.
		Map<String, Object> pMap = buildCommonParams();
		pMap.put("admincodes", RegionIds);
		return CimissObservationFetcher.getMinutePrecipitation(this.apiHost, pMap);
	}

	/**
	 * 告警
	 * 
	 * @throws Exception
	 */
	public CM_BaseVO<List<CM_WarnVO>> parseWarn(String types, Integer hours) throws Exception {
		// types and hours are not put in the map. WarnFetcher turns hours into the time range and
		// uses types to filter the response.
		Map<String, Object> pMap = buildCommonParams();
		return WarnFetcher.fetchWarns(this.apiHost, pMap, types, hours);
	}
	
	public static void main(String[] args) throws Exception {
		
	}
}
