/*
 * Fetches surface weather observations from a remote HTTP API and turns them into value objects
 * for yearly, monthly, daily, hourly and minute data. Each fetch method builds a time window from
 * the current clock and writes the interface id, data code, window and element list into the
 * caller's parameter map. It then POSTs that map to path + "/cimiss-web/api" through a freshly
 * built client and parses the JSON after turning quoted "999999" values into null. Each record's
 * timestamp is shifted 8 hours, readings above a magnitude limit are dropped by nullIfOverLimit,
 * and the parse helpers turn occurrence strings into dates. Results come wrapped in a CM_BaseVO
 * marked not cached.
 */
package com.dravonor.data.cimiss;

import com.dravonor.data.cimiss.vo_inside.SURF_CHN_MUL_DAY;
import com.dravonor.data.cimiss.vo_inside.SURF_CHN_MUL_HOR;
import com.dravonor.data.cimiss.vo_inside.SURF_CHN_MUL_MON;
import com.dravonor.data.cimiss.vo_inside.SURF_CHN_MUL_YER;
import com.dravonor.data.cimiss.vo_inside.SURF_CHN_PRE_MIN;
import com.dravonor.data.cimiss.vo_outside.CM_BaseVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeDayVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeHorVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeHourVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeMinuteVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeMonVO;
import com.dravonor.data.cimiss.vo_outside.CM_RealtimeYerVO;
import com.dravonor.platform.utiltools.DateUtil;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.builder.HCB;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.http.client.HttpClient;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Has no fields, so calls share no state except the parameter map the caller passes, which every
 * fetch method writes into and leaves changed after it returns.
 */
class CimissObservationFetcher {
	
	/**
	 * Queries yearly records over a window that ends one year before now and spans yearCount years
	 * before that, or 2 when yearCount is null. The returned list holds one value object per
	 * record, newest first.
	 */
	static CM_BaseVO<List<CM_RealtimeYerVO>> getYearlyRecords(String path, Map<String, Object> map, Integer yearCount) throws Exception{
		CM_BaseVO<List<CM_RealtimeYerVO>> baseVO = new CM_BaseVO<List<CM_RealtimeYerVO>>();
		baseVO.setIs_cached(false);
		// The list is attached before the request, so each early return below hands back an empty
		// list with no time set, never a null list.
		List<CM_RealtimeYerVO> yearList = new ArrayList<CM_RealtimeYerVO>();
		baseVO.setData(yearList);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.add(Calendar.YEAR, -1);
		// The pattern keeps the hour and writes literal zeros for minutes and seconds, so a clock
		// reading of 15:42 is sent as hour 15 followed by 0000.
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHH0000");
		// calendarStartTime is the same object as calendarEndTime, so endTime has to be formatted
		// before the next add changes it. With the default of 2, the start ends three years before
		// now, two years before the end.
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.YEAR, yearCount == null?-2:-yearCount);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHH0000");
		
		// These puts overwrite any same-named keys the caller already had, and every other key in
		// the map is sent along with them.
		map.put("interfaceId", "getSurfEleByTimeRangeAndStaID");
		map.put("dataCode", "SURF_CHN_MUL_YER");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Datetime,Station_Id_C,IYMDHM,Year,PRS_Avg,PRS_Max,PRS_Max_Odate,PRS_Min,PRS_Min_Odate,TEM_Avg,TEM_Max,V12011_067,TEM_Min,V12012_067,"
				+ "RHU_Avg,RHU_Min,V13007_067,PRE_Max_Day,V13052_067,WIN_S_Max,WIN_D_S_Max_C,V11042_067,WIN_S_Inst_Max,WIN_D_INST_Max_C,WIN_S_INST_Max_ODate_C");		
		// A new client is built for each request, and the whole map goes out as the request
		// parameters.
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		// Every quoted "999999" in the body becomes JSON null before parsing, so the matching DTO
		// field comes out null instead of holding that value.
		SURF_CHN_MUL_YER dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_YER.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		// The response time is shifted forward 8 hours, the same shift applied to each record's
		// Datetime below.
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		// Sorts newest first. The comparator dereferences Datetime, so every record must carry
		// one.
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_YER.DS ds : dto.DS){
				CM_RealtimeYerVO vo = new CM_RealtimeYerVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				// year is read from the shifted datetime, so the occurrence dates below are built
				// in the shifted time as well.
				vo.year = DateUtil.getNewCalendar(vo.datetime.getTime()).get(Calendar.YEAR);
				// Limits differ by element: 9999 for pressures, 99 for temperatures and 999 for
				// humidity, precipitation and wind. A TEM_Max of 105.0 becomes null, while -30.5
				// is kept.
				vo.prs_avg = nullIfOverLimit(ds.PRS_Avg, 9999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.tem_avg = nullIfOverLimit(ds.TEM_Avg, 99);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 99);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 99);
				vo.rhu_avg = nullIfOverLimit(ds.RHU_Avg, 999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.pre_max_day = nullIfOverLimit(ds.PRE_Max_Day, 999);
				vo.win_d_s_max_c = nullIfOverLimit(ds.WIN_D_S_Max_C, 999);
				vo.win_s_max = nullIfOverLimit(ds.WIN_S_Max, 999);
				vo.win_d_inst_max_c = nullIfOverLimit(ds.WIN_D_INST_Max_C, 999);
				vo.win_s_inst_max = nullIfOverLimit(ds.WIN_S_Inst_Max, 999);
				// Each occurrence field is completed with the record's year. For year Y and
				// "0715-0716", parseYearTime gives July 15 of Y at midnight.
				vo.prs_max_odate = parseYearTime(vo.year, ds.PRS_Max_Odate);
				vo.prs_min_odate = parseYearTime(vo.year, ds.PRS_Min_Odate);
				vo.tem_max_odate = parseYearTime(vo.year, ds.V12011_067);
				vo.tem_min_odate = parseYearTime(vo.year, ds.V12012_067);
				vo.rhu_min_odate = parseYearTime(vo.year, ds.V13007_067);
				vo.pre_max_day_odate = parseYearTime(vo.year, ds.V13052_067);
				vo.win_s_max_odate = parseYearTime(vo.year, ds.V11042_067);
				vo.win_s_inst_max_odate_c = parseYearTime(vo.year, ds.WIN_S_INST_Max_ODate_C);
				yearList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Same flow as the yearly fetch, but for monthly records. The window ends one month before now
	 * and reaches monthCount months further back, or 2 when monthCount is null.
	 */
	static CM_BaseVO<List<CM_RealtimeMonVO>> getMonthlyRecords(String path, Map<String, Object> map, Integer monthCount) throws Exception{
		CM_BaseVO<List<CM_RealtimeMonVO>> baseVO = new CM_BaseVO<List<CM_RealtimeMonVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeMonVO> monthList = new ArrayList<CM_RealtimeMonVO>();
		baseVO.setData(monthList);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.add(Calendar.MONTH, -1);
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHH0000");
		// The start shares its Calendar with the end, so it lands monthCount months before the
		// already formatted end time.
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.MONTH, monthCount == null?-2:-monthCount);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHH0000");
		
		map.put("interfaceId", "getSurfEleByTimeRangeAndStaID");
		map.put("dataCode", "SURF_CHN_MUL_MON");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Datetime,Station_Id_C,IYMDHM,Year,Mon,PRS_Avg,PRS_Max,PRS_Max_ODay_C,PRS_Min,PRS_Min_ODay_C,TEM_Avg,TEM_Max,TEM_Max_ODay_C,TEM_Min,TEM_Min_ODay_C,"
				+ "RHU_Avg,RHU_Min,RHU_Min_ODay_C,PRE_Max_Day,PRE_Max_ODay_C,WIN_S_Max,WIN_D_S_Max_C,WIN_S_Max_ODay_C,WIN_S_Inst_Max,WIN_D_INST_Max_C,WIN_S_INST_Max_ODay_C");
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_MUL_MON dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_MON.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_MON.DS ds : dto.DS){
				CM_RealtimeMonVO vo = new CM_RealtimeMonVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				Calendar calendar = DateUtil.getNewCalendar(vo.datetime.getTime());
				vo.year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 month that
				// parseMonthTime expects.
				vo.mon = calendar.get(Calendar.MONTH)+1;
				vo.prs_avg = nullIfOverLimit(ds.PRS_Avg, 9999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.tem_avg = nullIfOverLimit(ds.TEM_Avg, 99);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 99);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 99);
				vo.rhu_avg = nullIfOverLimit(ds.RHU_Avg, 999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.pre_max_day = nullIfOverLimit(ds.PRE_Max_Day, 999);
				vo.win_d_s_max_c = nullIfOverLimit(ds.WIN_D_S_Max_C, 999);
				vo.win_s_max = nullIfOverLimit(ds.WIN_S_Max, 999);
				vo.win_d_inst_max_c = nullIfOverLimit(ds.WIN_D_INST_Max_C, 999);
				vo.win_s_inst_max = nullIfOverLimit(ds.WIN_S_Inst_Max, 999);
				// Occurrence fields carry a day of the month. With year Y, month 3 and "12-15",
				// parseMonthTime returns March 12 of Y at midnight, with no hour shift.
				vo.prs_max_oday_c = parseMonthTime(vo.year, vo.mon, ds.PRS_Max_ODay_C);
				vo.prs_min_oday_c = parseMonthTime(vo.year, vo.mon, ds.PRS_Min_ODay_C);
				vo.tem_max_oday_c = parseMonthTime(vo.year, vo.mon, ds.TEM_Max_ODay_C);
				vo.tem_min_oday_c = parseMonthTime(vo.year, vo.mon, ds.TEM_Min_ODay_C);
				vo.rhu_min_oday_c = parseMonthTime(vo.year, vo.mon, ds.RHU_Min_ODay_C);
				vo.pre_max_oday_c = parseMonthTime(vo.year, vo.mon, ds.PRE_Max_ODay_C);
				vo.win_s_max_oday_c = parseMonthTime(vo.year, vo.mon, ds.WIN_S_Max_ODay_C);
				vo.win_s_inst_max_oday_c = parseMonthTime(vo.year, vo.mon, ds.WIN_S_INST_Max_ODay_C);
				monthList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Same flow for daily records. The window ends one day before now and reaches dayCount days
	 * further back, or 2 when dayCount is null.
	 */
	static CM_BaseVO<List<CM_RealtimeDayVO>> getDailyRecords(String path, Map<String, Object> map, Integer dayCount) throws Exception{
		CM_BaseVO<List<CM_RealtimeDayVO>> baseVO = new CM_BaseVO<List<CM_RealtimeDayVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeDayVO> dayList = new ArrayList<CM_RealtimeDayVO>();
		baseVO.setData(dayList);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.add(Calendar.DATE, -1);
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHH0000");
		// Because the two Calendars are one object, the start is dayCount days before the end, so
		// three days before now with the default.
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.DATE, dayCount == null?-2:-dayCount);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHH0000");
		
		map.put("interfaceId", "getSurfEleByTimeRangeAndStaID");
		map.put("dataCode", "SURF_CHN_MUL_DAY");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Datetime,Station_Id_C,IYMDHM,UPDATE_TIME,Year,Mon,Day,PRS_Avg,PRS_Max,PRS_Max_OTime,PRS_Min,PRS_Min_OTime,TEM_Avg,TEM_Max,TEM_Max_OTime,"
				+ "TEM_Min,TEM_Min_OTime,RHU_Avg,RHU_Min,RHU_Min_OTIME,PRE_Max_1h,PRE_Max_1h_OTime,TEM,WIN_D,WIN_S,WIN_D_S_Max,WIN_S_Max,WIN_S_Max_OTime,WIN_D_INST_Max,WIN_S_Inst_Max,WIN_S_INST_Max_OTime");		
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_MUL_DAY dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_DAY.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_DAY.DS ds : dto.DS){
				CM_RealtimeDayVO vo = new CM_RealtimeDayVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				Calendar calendar = DateUtil.getNewCalendar(vo.datetime.getTime());
				vo.year = calendar.get(Calendar.YEAR);
				vo.mon = calendar.get(Calendar.MONTH)+1;
				// Year, month and day all come from the shifted datetime and fix the calendar day
				// that parseDayTime attaches the occurrence times to.
				vo.day = calendar.get(Calendar.DAY_OF_MONTH);
				vo.prs_avg = nullIfOverLimit(ds.PRS_Avg, 9999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.tem_avg = nullIfOverLimit(ds.TEM_Avg, 99);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 99);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 99);
				vo.rhu_avg = nullIfOverLimit(ds.RHU_Avg, 999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.pre_max_1h = nullIfOverLimit(ds.PRE_Max_1h, 999);
				vo.win_d_s_max = nullIfOverLimit(ds.WIN_D_S_Max, 999);
				vo.win_s_max = nullIfOverLimit(ds.WIN_S_Max, 999);
				vo.win_d_inst_max = nullIfOverLimit(ds.WIN_D_INST_Max, 999);
				vo.win_s_inst_max = nullIfOverLimit(ds.WIN_S_Inst_Max, 999);
				// With day D and "2330-2331", parseDayTime builds 23:30 on D and then adds 8
				// hours, which gives 07:30 on the following day.
				vo.prs_max_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.PRS_Max_OTime);
				vo.prs_min_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.PRS_Min_OTime);
				vo.tem_max_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.TEM_Max_OTime);
				vo.tem_min_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.TEM_Min_OTime);
				vo.rhu_min_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.RHU_Min_OTIME);
				vo.pre_max_1h_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.PRE_Max_1h_OTime);
				vo.win_s_max_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.WIN_S_Max_OTime);
				vo.win_s_inst_max_otime = parseDayTime(vo.year, vo.mon, vo.day, ds.WIN_S_INST_Max_OTime);
				dayList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Hourly records over a window that ends 7 hours before now and spans hourCount hours, or 5
	 * when hourCount is null. No occurrence times are parsed here.
	 */
	static CM_BaseVO<List<CM_RealtimeHorVO>> getHourlyRecords(String path, Map<String, Object> map, Integer hourCount) throws Exception{
		CM_BaseVO<List<CM_RealtimeHorVO>> baseVO = new CM_BaseVO<List<CM_RealtimeHorVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeHorVO> hourList = new ArrayList<CM_RealtimeHorVO>();
		baseVO.setData(hourList);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		// If now is 15:42, the end is sent as hour 08 and, with the default, the start as hour 03.
		// Minutes are zeroed by the pattern.
		calendarEndTime.add(Calendar.HOUR_OF_DAY, -7);
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHH0000");
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.HOUR_OF_DAY, hourCount == null?-5:-hourCount);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHH0000");
		
		map.put("interfaceId", "getSurfEleByTimeRangeAndStaID");
		map.put("dataCode", "SURF_CHN_MUL_HOR");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Datetime,Station_Id_C,Year,Mon,Day,Hour,PRS,PRS_Max,PRS_Min,TEM,TEM_Max,TEM_Min,"
				+ "RHU,RHU_Min,PRE_1h,PRE_3h,PRE_6h,PRE_12h,PRE_24h,WIN_D_S_Max,WIN_S_Max,WIN_D_INST,WIN_S_INST,VIS_Min,VIS");		
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_MUL_HOR dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_HOR.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_HOR.DS ds : dto.DS){
				CM_RealtimeHorVO vo = new CM_RealtimeHorVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				Calendar calendar = DateUtil.getNewCalendar(vo.datetime.getTime());
				vo.year = calendar.get(Calendar.YEAR);
				vo.mon = calendar.get(Calendar.MONTH) + 1;
				vo.day = calendar.get(Calendar.DAY_OF_MONTH);
				// hour is read from the shifted datetime, so it can differ from the hour in the
				// requested window by the 8 hour shift.
				vo.hour = calendar.get(Calendar.HOUR_OF_DAY);
				vo.prs = nullIfOverLimit(ds.PRS, 9999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.tem = nullIfOverLimit(ds.TEM, 99);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 99);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 99);
				vo.rhu = nullIfOverLimit(ds.RHU, 999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.pre_1h = nullIfOverLimit(ds.PRE_1h, 999);
				vo.pre_3h = nullIfOverLimit(ds.PRE_3h, 999);
				vo.pre_6h = nullIfOverLimit(ds.PRE_6h, 999);
				vo.pre_12h = nullIfOverLimit(ds.PRE_12h, 999);
				vo.pre_24h = nullIfOverLimit(ds.PRE_24h, 999);
				vo.win_d_s_max = nullIfOverLimit(ds.WIN_D_S_Max, 999);
				vo.win_s_max = nullIfOverLimit(ds.WIN_S_Max, 999);
				vo.win_d_inst = nullIfOverLimit(ds.WIN_D_INST, 999);
				vo.win_s_inst = nullIfOverLimit(ds.WIN_S_INST, 999);
				// Visibility uses the widest limit, 99999, so only magnitudes above that are
				// dropped.
				vo.vis_min = nullIfOverLimit(ds.VIS_Min, 99999);
				vo.vis = nullIfOverLimit(ds.VIS, 99999);

				hourList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Asks for three single hours rather than a range: 7, 8 and 9 hours before now, each cut to
	 * the whole hour. It maps the same records into CM_RealtimeHourVO, which has fewer fields.
	 */
	@Deprecated
	static CM_BaseVO<List<CM_RealtimeHourVO>> getHourlyRecordsByTime(String path, Map<String, Object> map) throws Exception{
		
		CM_BaseVO<List<CM_RealtimeHourVO>> baseVO = new CM_BaseVO<List<CM_RealtimeHourVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeHourVO> hourList = new ArrayList<CM_RealtimeHourVO>();
		baseVO.setData(hourList);
		
		//构建请求参数
		Calendar calendarTime = Calendar.getInstance();
		calendarTime.add(Calendar.HOUR_OF_DAY, -7);
		// time1 is formatted before each further add, so the three strings are one hour apart. At
		// 15:42 they are hours 08, 07 and 06.
		String time1 = DateFormatUtils.format(calendarTime, "yyyyMMddHH0000");
		calendarTime.add(Calendar.HOUR_OF_DAY, -1);
		String time2 = DateFormatUtils.format(calendarTime, "yyyyMMddHH0000");
		calendarTime.add(Calendar.HOUR_OF_DAY, -1);
		String time3 = DateFormatUtils.format(calendarTime, "yyyyMMddHH0000");
		
		// This interface takes "times" and not "timeRange", so a map reused from a range query
		// keeps its old timeRange entry and sends it here too.
		map.put("interfaceId", "getSurfEleByTime");
		map.put("dataCode", "SURF_CHN_MUL_HOR");
		map.put("times", time1 + "," + time2 + "," + time3);
		map.put("elements", "Station_Name,Station_Id_C,Datetime,PRE_1h,PRS,RHU,TEM,WIN_D_INST,WIN_S_INST,TEM_Max,TEM_Min,PRS_Max,PRS_Min,RHU_Min,VIS_Min,VIS");
		// staLevels stays in the caller's map after the call, so later fetches that reuse the map
		// send it as well.
		map.put("staLevels", "011,012,013");
		
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_MUL_HOR dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_HOR.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_HOR.DS ds : dto.DS){
				CM_RealtimeHourVO vo = new CM_RealtimeHourVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				vo.pre_1h = nullIfOverLimit(ds.PRE_1h, 999);
				vo.prs = nullIfOverLimit(ds.PRS, 9999);
				vo.rhu = nullIfOverLimit(ds.RHU, 999);
				// Temperatures here are limited at 999, whereas getHourlyRecords uses 99, so
				// values between 99 and 999 pass only in this path.
				vo.tem = nullIfOverLimit(ds.TEM, 999);
				vo.win_d_inst = nullIfOverLimit(ds.WIN_D_INST, 999);
				vo.win_s_inst = nullIfOverLimit(ds.WIN_S_INST, 999);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 999);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.vis_min = nullIfOverLimit(ds.VIS_Min, 99999);
				vo.vis = nullIfOverLimit(ds.VIS, 99999);
				hourList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Region query over a fixed 5 hour window ending 7 hours before now. No staLevels key is set
	 * here.
	 */
	@Deprecated
	static CM_BaseVO<List<CM_RealtimeHourVO>> getHourlyRecordsInRegion(String path, Map<String, Object> map) throws Exception{
		
		CM_BaseVO<List<CM_RealtimeHourVO>> baseVO = new CM_BaseVO<List<CM_RealtimeHourVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeHourVO> hourList = new ArrayList<CM_RealtimeHourVO>();
		baseVO.setData(hourList);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.add(Calendar.HOUR_OF_DAY, -7);
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHH0000");
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.HOUR_OF_DAY, -5);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHH0000");
		
		// Apart from the four keys set below, anything the region interface needs has to be in the
		// caller's map already.
		map.put("interfaceId", "getSurfEleInRegionByTimeRange");
		map.put("dataCode", "SURF_CHN_MUL_HOR");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Station_Id_C,Datetime,PRE_1h,PRS,RHU,TEM,WIN_D_INST,WIN_S_INST,TEM_Max,TEM_Min,PRS_Max,PRS_Min,RHU_Min,VIS_Min,VIS");
		
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_MUL_HOR dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_MUL_HOR.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		Collections.sort(dto.DS, (o1, o2) -> o2.Datetime.compareTo(o1.Datetime));
		if(!CollectionUtils.isEmpty(dto.DS)){
			for(SURF_CHN_MUL_HOR.DS ds : dto.DS){
				CM_RealtimeHourVO vo = new CM_RealtimeHourVO();
				vo.station_name = ds.Station_Name;
				vo.station_code  = ds.Station_Id_C;
				vo.datetime = DateUtils.addHours(ds.Datetime, 8);
				vo.pre_1h = nullIfOverLimit(ds.PRE_1h, 999);
				vo.prs = nullIfOverLimit(ds.PRS, 9999);
				vo.rhu = nullIfOverLimit(ds.RHU, 999);
				// Temperature limit is 999 as in getHourlyRecordsByTime, not the 99 used in
				// getHourlyRecords.
				vo.tem = nullIfOverLimit(ds.TEM, 999);
				vo.win_d_inst = nullIfOverLimit(ds.WIN_D_INST, 999);
				vo.win_s_inst = nullIfOverLimit(ds.WIN_S_INST, 999);
				vo.tem_max = nullIfOverLimit(ds.TEM_Max, 999);
				vo.tem_min = nullIfOverLimit(ds.TEM_Min, 999);
				vo.prs_max = nullIfOverLimit(ds.PRS_Max, 9999);
				vo.prs_min = nullIfOverLimit(ds.PRS_Min, 9999);
				vo.rhu_min = nullIfOverLimit(ds.RHU_Min, 999);
				vo.vis_min = nullIfOverLimit(ds.VIS_Min, 99999);
				vo.vis = nullIfOverLimit(ds.VIS, 99999);
				hourList.add(vo);
			}
		}
		return baseVO;
	}
	
	/**
	 * Fetches minute precipitation for 90 minutes of data and sums it per station into ten-minute
	 * buckets, each labelled by the upper edge of its bucket in shifted time.
	 */
	static CM_BaseVO<List<CM_RealtimeMinuteVO>> getMinutePrecipitation(String path, Map<String, Object> map) throws Exception{
		CM_BaseVO<List<CM_RealtimeMinuteVO>> baseVO = new CM_BaseVO<List<CM_RealtimeMinuteVO>>();
		baseVO.setIs_cached(false);
		List<CM_RealtimeMinuteVO> list = new ArrayList<CM_RealtimeMinuteVO>();
		baseVO.setData(list);
		
		//构建请求参数
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.add(Calendar.HOUR_OF_DAY, -7);
		// Minutes are kept in this pattern. If now is 15:42, the end is 08:42, and the start, two
		// hours back and then 30 minutes forward, is 07:12.
		String endTime = DateFormatUtils.format(calendarEndTime, "yyyyMMddHHmm00");
		Calendar calendarStartTime = calendarEndTime;
		calendarStartTime.add(Calendar.HOUR_OF_DAY, -2);
		calendarStartTime.add(Calendar.MINUTE, 30);
		String startTime = DateFormatUtils.format(calendarStartTime, "yyyyMMddHHmm00");	
		
		map.put("interfaceId", "getSurfEleInRegionByTimeRange");
		map.put("dataCode", "SURF_CHN_PRE_MIN");
		map.put("timeRange", "[" + startTime + "," + endTime + "]");
		map.put("elements", "Station_Name,Datetime,Station_Id_C,PRE");
		// The grouping below follows the record order of the response, so this sort key sets the
		// station order of the result.
		map.put("orderBy", "Station_Id_C");
		
		String httpResponseContent = HttpClientUtil.post(HttpConfig.custom().client(createHttpClient()).url(path + "/cimiss-web/api").map(map));
		if(StringUtils.isEmpty(httpResponseContent)){
			return baseVO;
		}
		SURF_CHN_PRE_MIN dto = GsonUtil.getGson().fromJson(httpResponseContent.replaceAll("\"999999\"", "null"), SURF_CHN_PRE_MIN.class);
		if(dto == null || CollectionUtils.isEmpty(dto.DS)){
			return baseVO;
		}
		baseVO.setTime(DateUtils.addHours(dto.responseTime, 8));
		// Groups records by station code, in the service's station order; because LinkedHashMap
		// accepts a null key, records with a null code form one group of their own.
		Map<String, List<SURF_CHN_PRE_MIN.DS>> stationMap = new LinkedHashMap<String, List<SURF_CHN_PRE_MIN.DS>>();
		for(SURF_CHN_PRE_MIN.DS ds : dto.DS){
			List<SURF_CHN_PRE_MIN.DS> stationRecords = stationMap.get(ds.Station_Id_C);
			if(stationRecords == null){
				stationRecords = new ArrayList<SURF_CHN_PRE_MIN.DS>();
				stationMap.put(ds.Station_Id_C, stationRecords);
			}
			stationRecords.add(ds);
		}
		for(Entry<String, List<SURF_CHN_PRE_MIN.DS>> entry : stationMap.entrySet()){	
			if(CollectionUtils.isEmpty(entry.getValue())){
				continue;
			}
			// Oldest first, so index 0 is the earliest record of the station and buckets are
			// created in time order.
			Collections.sort(entry.getValue(), (o1, o2) -> o1.Datetime.compareTo(o2.Datetime));
			List<SURF_CHN_PRE_MIN.DS> stationRecords = new ArrayList<SURF_CHN_PRE_MIN.DS>();
			// Rounds the earliest record up to its bucket's upper edge and shifts back 8 hours to
			// compare with raw times. With a first record at 07:13 the cut-off is 07:20, so 07:13
			// to 07:19 are dropped. Even a first record at exactly 07:10 gives 07:20, so the
			// bucket holding the earliest record is always left out.
			long firstBucketEnd = DateUtils.addHours(roundUpToTenMinutes(entry.getValue().get(0).Datetime),-8).getTime();
			stationRecords.addAll(entry.getValue().stream()
					.filter(ds -> ds.Datetime.getTime() >= firstBucketEnd)
					.collect(Collectors.toList()));
			Map<String, CM_RealtimeMinuteVO> stationMinuteMap = new LinkedHashMap<String, CM_RealtimeMinuteVO>();
			for(SURF_CHN_PRE_MIN.DS ds : stationRecords){
				// A missing PRE counts as 0 in the bucket sum; a value over the limit is left out of
				// it, and a bucket with no value within the limit stays null.
				Float pre = nullIfOverLimit(ds.PRE == null ? 0f:ds.PRE, 999);
				// The key is the rounded, shifted time. Raw 07:20 to 07:29 all map to 15:30, so
				// records with equal keys share a bucket.
				long minute = roundUpToTenMinutes(ds.Datetime).getTime();
				String minuteStr = DateFormatUtils.format(minute, "yyyy-MM-dd HH:mm:ss");
				CM_RealtimeMinuteVO rrm = stationMinuteMap.get(minuteStr);
				if(rrm == null){
					rrm = new CM_RealtimeMinuteVO();
					rrm.station_name = ds.Station_Name;
					rrm.station_code  = ds.Station_Id_C;
					// The bucket's time is the shifted upper edge, not any record's own time.
					rrm.datetime = new Date(minute) ;
					rrm.pre = pre;
					stationMinuteMap.put(minuteStr, rrm);
				}
				else if(pre != null){
					rrm.pre = rrm.pre == null ? pre : rrm.pre + pre;
				}
			}
			// Stations keep the orderBy order of the service, and each station's buckets run
			// oldest first.
			list.addAll(stationMinuteMap.values());
		}	
		return baseVO;
	}
	
	
	/**
	 * Returns the time shifted 8 hours and moved to the next ten-minute mark, strictly above the
	 * current minute. 15:13 gives 15:20, 15:20 gives 15:30, and 15:57 gives 16:00 of the next
	 * hour, with Calendar carrying over into the next day if needed. Seconds and milliseconds are
	 * left as they were.
	 */
	private static Date roundUpToTenMinutes(Date datetime){
		datetime = DateUtils.addHours(datetime, 8);
		Calendar calendar = DateUtil.getNewCalendar(datetime.getTime());
		int minute = calendar.get(Calendar.MINUTE);
		// Integer division drops the units digit before adding one ten. Minute 37 gives (1 + 3) *
		// 10 = 40.
		minute = (1 + minute / 10) * 10;
		if(minute >= 60){
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			calendar.set(Calendar.MINUTE, 0);
		}
		else{
			calendar.set(Calendar.MINUTE, minute);
		}
		return new Date(calendar.getTimeInMillis());
	}
	
	/**
	 * The comparison is strict, so a value whose magnitude equals the limit is kept: 99.0 passes a
	 * limit of 99 and 99.1 does not.
	 */
	private static Float nullIfOverLimit(Float f, int limit){
		if(f == null){
			return null;
		}
		return Math.abs(f) > limit ? null : f;
	}
	
	/**
	 * Builds a date from the record's day and the hour and minute before the first "-", then
	 * shifts it 8 hours. Null input gives null. A ParseException is printed and null is returned,
	 * but a non-numeric prefix throws NumberFormatException, which is not caught and ends the
	 * calling fetch.
	 */
	private static Date parseDayTime(int year, int month, int day, String dayTimeRange){
		if(dayTimeRange != null){
			try {
				// The prefix is parsed as an int and padded back to four digits, so "905-910" and
				// "0905-0910" both give 0905, which is 09:05, followed by "00" seconds.
				String time = String.format("%04d", year ) + String.format("%02d", month) + String.format("%02d", day) + String.format("%04d", Integer.parseInt(dayTimeRange.split("-")[0])) +"00" ;
				Date datetime = DateUtils.parseDate(time,new String[]{"yyyyMMddHHmmss"});
				datetime = DateUtils.addHours(datetime, 8);
				return datetime;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Uses the prefix before the first "-" as the day of the given month, at midnight, with no 8
	 * hour shift. Null gives null, and a non-numeric prefix throws NumberFormatException out of
	 * the caller.
	 */
	private static Date parseMonthTime(int year, int month, String monthTimeRange){
		if(monthTimeRange != null){
			try {
				// With month 3 and "7-9", the prefix 7 is padded to "07", which gives the 7th of
				// March at 00:00:00.
				String time = String.format("%04d", year ) + String.format("%02d", month)  + String.format("%02d", Integer.parseInt(monthTimeRange.split("-")[0])) + "000000" ;
				return DateUtils.parseDate(time,new String[]{"yyyyMMddHHmmss"});
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Treats the prefix before the first "-" as a four-digit month and day in the given year, at
	 * midnight and unshifted. Null gives null, and a non-numeric prefix throws
	 * NumberFormatException out of the caller.
	 */
	private static Date parseYearTime(int year, String yearTimeRange){
		if(yearTimeRange != null){
			try {
				// "715-716" and "0715-0716" both become 0715, so year Y gives July 15 of Y.
				String time = String.format("%04d", year ) + String.format("%04d", Integer.parseInt(yearTimeRange.split("-")[0])) + "000000" ;
				return DateUtils.parseDate(time,new String[]{"yyyyMMddHHmmss"});
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Called once per fetch, so every request builds its own client. It has a 120 second timeout,
	 * a pool of 30 connections with 5 per route, and up to 3 retries.
	 */
	public static HttpClient createHttpClient() throws Exception{
		int maxTotal = 30;
		int maxPerRoute = 5;
		int retryCount = 3;
		HCB builder = HCB.custom()
				.timeout(120*1000)//超时
				.pool(maxTotal, maxPerRoute)
				.retry(retryCount);//重试次数
		return builder.build();
	}
}
