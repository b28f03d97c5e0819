/*
 * Fetches the newest forecast text file of each kind from the CIMISS web API, keeps one copy in a
 * local cache directory and parses it into per-station value objects. Each fetch method adds its
 * query keys to the caller's map, posts it, and takes the newest matching file from the JSON
 * listing. It downloads that file only when it is absent, parses it as GBK text, then deletes
 * older files of the same kind. The town forecast path runs fetchForecast, fillForecasts and
 * buildForecast. The hourly path runs fetchForecastHour, fillForecastHours and buildForecastHour.
 * Both share cacheDir, isInCacheDir and download.
 */
package com.dravonor.data.cimiss;

import com.dravonor.data.cimiss.vo_inside.SEVP_WEFC;
import com.dravonor.data.cimiss.vo_inside.SEVP_WEFC_CHN;
import com.dravonor.data.cimiss.vo_outside.CM_BaseVO;
import com.dravonor.data.cimiss.vo_outside.CM_ForecastHourVO;
import com.dravonor.data.cimiss.vo_outside.CM_ForecastVO;
import com.dravonor.platform.utiltools.DateUtil;
import com.dravonor.platform.utiltools.FileUtil;
import com.dravonor.platform.utiltools.GsonUtil;
import com.dravonor.platform.utiltools.StringUtil;
import com.dravonor.platform.utiltools.TypeUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

final class ForecastFetcher {
	
	/**
	 * Cache directory under the working directory. Both fetch paths write here, so each cleanup
	 * step tells its own files apart by a marker in the file name.
	 */
	private final static File cacheDir = new File(System.getProperty("user.dir") + File.separatorChar + "dyfc_temp" + File.separatorChar + "data_cimiss_dir" + File.separatorChar + "forecast" + File.separatorChar);

	/**
	 * 城镇预报源文件
	 * @throws Exception 
	 */
	static CM_BaseVO<List<CM_ForecastVO>> fetchForecast(String host, Map<String, Object> paramsMap) throws Exception {
		// Returned without data or time whenever the response is empty, has no DS rows, or lists
		// no file with a matching name.
		CM_BaseVO<List<CM_ForecastVO>> vo = new CM_BaseVO<>();
		Calendar cal = Calendar.getInstance();
		// The query window is two days centred on now: ctime is now plus one day and stime is
		// ctime minus two days. Run at hour 10, it covers yesterday 10:00 to tomorrow 10:00, with
		// minutes and seconds written as zeros.
		cal.add(Calendar.DATE, 1);
		String ctime= DateFormatUtils.format(cal, "yyyyMMddHH0000"); //iimiss的API参数格式的时间戳
		cal.add(Calendar.DATE, -2);
		String stime= DateFormatUtils.format(cal, "yyyyMMddHH0000"); //iimiss的API参数格式的时间戳
		
		//文件查询，参数
		// 接口调用选项
		paramsMap.put("interfaceId", "getSevpFileByTimeRange");
		// 资料代码
		paramsMap.put("dataCode", "SEVP_WEFC_CHN");
		// 时间查询
		paramsMap.put("timeRange", "[" + stime + "," + ctime + "]");
		// 设置查询的结果要素字段
		paramsMap.put("elements", "Datetime,FILE_SIZE,File_URL,FILE_NAME,FILE_NAME_ORIG");
		
		// 发送POST请求
		String strResult = HttpClientUtil.post(HttpConfig.custom().client(CimissObservationFetcher.createHttpClient()).url(host + "/cimiss-web/api").map(paramsMap));
		// An empty body means there is no listing, so the empty vo is returned instead of an
		// error.
		if (StringUtils.isEmpty(strResult)) {
			return vo;
		}
		
		SEVP_WEFC_CHN objResult = GsonUtil.getGson().fromJson(strResult, SEVP_WEFC_CHN.class);
		if (objResult == null || CollectionUtils.isEmpty(objResult.DS)) {
			return vo;
		}
		
		// Keeps only names ending in one of the two shown suffixes. Sorting by Datetime in
		// descending order puts the newest file at index 0.
		List<SEVP_WEFC_CHN.DS> tmpList = objResult.DS.stream().filter(val -> val.FILE_NAME.endsWith("0800-168-12.TXT") || val.FILE_NAME.endsWith("2000-168-12.TXT")).collect(Collectors.toList());
		Collections.sort(tmpList, (a1, a2) -> a2.Datetime.compareTo(a1.Datetime));
		
		if (!CollectionUtils.isEmpty(tmpList)) {
			SEVP_WEFC_CHN.DS objDS = tmpList.get(0);
			// FILE_NAME comes from the response, so the canonical-path check below returns the
			// empty vo for any name that resolves outside cacheDir, such as one with .. segments.
			File objFile = new File(FileUtil.checkMkdir(cacheDir), objDS.FILE_NAME);
			if (!isInCacheDir(objFile)) {
				return vo;
			}
			// 下载新文件
			if (objFile.exists()) {
				// is_cached reports that the file was already present, and no download request is
				// made for it.
				vo.setIs_cached(true);
			} else {
				vo.setIs_cached(false);
				// The part of FILE_URL that StringUtil.getUrlHost returns is swapped for the
				// configured host before downloading.
				download(objFile, objDS.FILE_URL.replace(StringUtil.getUrlHost(objDS.FILE_URL), host));
			}
			// 解析Forecast
			if (objFile.exists()) {
				// Parsing is skipped when the file is still missing after the download attempt or
				// has no lines.
				List<String> listData = FileUtils.readLines(objFile, "GBK");
				if (!CollectionUtils.isEmpty(listData)) {
					fillForecasts(vo, listData);
				}
			}
			// 清理原始文件
			File[] oList = cacheDir.listFiles((dir, name) -> !name.equals(objDS.FILE_NAME) && name.contains("-SNWFD-"));
			if (oList != null && oList.length > 0) {
				for (File oFile : oList) {
					oFile.delete();
				}
			}
		}

		return vo;
	}

	/**
	 * Canonical paths are compared with a trailing separator, so a sibling directory whose name
	 * merely starts with the cache directory's name does not pass.
	 */
	private static boolean isInCacheDir(File file) throws IOException {
		String basePath = cacheDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * A download that fails or breaks off leaves no file behind to be taken as cached.
	 */
	private static void download(File file, String url) throws Exception {
		// try-with-resources closes the stream before the catch block runs, so the partial file is
		// closed when it is deleted. The original exception is then rethrown.
		try (FileOutputStream out = new FileOutputStream(file)) {
			HttpClientUtil.down(HttpConfig.custom().client(CimissObservationFetcher.createHttpClient()).url(url).out(out));
		} catch (Exception e) {
			file.delete();
			throw e;
		}
	}

	private static void fillForecasts(CM_BaseVO<List<CM_ForecastVO>> vo, List<String> listData) throws Exception {
		List<CM_ForecastVO> listForecasts = new ArrayList<>();
		vo.setData(listForecasts);
		
		if ((listData.size() - 6) % 15 != 0) {
			return;
		}
		
		// The second space-separated token of the fourth line is read as yyyyMMddHH, and 8 hours
		// are added before it is stored as the vo time that buildForecast reads.
		Date tmpDate = DateUtils.parseDate(StringUtil.splitBySpace(listData.get(3))[1], new String[] {"yyyyMMddHH"});
		vo.setTime(DateUtils.addHours(tmpDate, 8));
		
		for (int i = 5, m = listData.size() - 1; i < m;) {
			// subList(i, i += 15) takes the block and advances i in one step. A block whose
			// station code does not parse is skipped.
			CM_ForecastVO objFC = buildForecast(vo, listData.subList(i, i += 15));
			if (objFC != null) {
				listForecasts.add(objFC);
			}
		}
	}

	private static CM_ForecastVO buildForecast(CM_BaseVO<List<CM_ForecastVO>> vo, List<String> listData) {
		// diffH picks the row pairing. A base hour of 8 or earlier pairs rows (0,1), (2,3) and so
		// on, and a later base hour shifts the pairing by one row, as in the else branch.
		int diffH = DateUtil.getNewCalendar(vo.getTime().getTime()).get(Calendar.HOUR_OF_DAY) > 8 ? 1 : 0;
		CM_ForecastVO objVO = new CM_ForecastVO();
		
		String[] tmpArr = StringUtil.splitBySpace(listData.get(0));
		objVO.station_code = TypeUtil.castToInt(tmpArr[0]);
		if (objVO.station_code == null) {
			return null;
		}
		objVO.station_lng = TypeUtil.castToDouble(tmpArr[1]);
		objVO.station_lat = TypeUtil.castToDouble(tmpArr[2]);
		objVO.station_alt = TypeUtil.castToDouble(tmpArr[3]);
		
		objVO.station_forecast_raw = new ArrayList<>();
		objVO.station_forecast = new ArrayList<>();
		for (int i = 1; i < listData.size(); i++) {
			String[] lineArr = StringUtil.splitBySpace(listData.get(i));
			Float[] forecastArr = new Float[lineArr.length];
			for (int j = 0; j < forecastArr.length; j++) {
				// Entries equal to 999.9 stay null, and later null checks drop any item that lacks
				// a needed temperature.
				if ("999.9".equals(lineArr[j])) {
					continue;
				}
				forecastArr[j] = TypeUtil.castToFloat(lineArr[j]);
			}
			objVO.station_forecast_raw.add(forecastArr);
		}
		if (diffH == 0) {
			// Rows i and i+1 form one item. High and low come from columns 11 and 12 of the second
			// row, and codes and wind come from columns 19 to 21 of both rows. Datetime is the
			// base time minus 24 hours plus column 0 of the second row, so a value of 48 gives
			// base plus 24 hours.
			for (int i = 0; i < objVO.station_forecast_raw.size(); i += 2) {
				Float[] od = objVO.station_forecast_raw.get(i);
				Float[] td = objVO.station_forecast_raw.get(i + 1);
				CM_ForecastVO.ItemVO itemVO = new CM_ForecastVO.ItemVO();
				itemVO.temp_high = td[11];
				itemVO.temp_low = td[12];
				if (itemVO.temp_high == null || itemVO.temp_low == null) {
					continue;
				}
				itemVO.datetime = DateUtils.addHours(vo.getTime(), -24 + TypeUtil.castToInt(td[0]));
				itemVO.one_code = TypeUtil.castToInt(od[19]);
				itemVO.two_code = TypeUtil.castToInt(td[19]);
				itemVO.one_wind_d = od[20];
				itemVO.one_wind_v = od[21];
				itemVO.two_wind_d = td[20];
				itemVO.two_wind_v = td[21];
				objVO.station_forecast.add(itemVO);
			}
		} else {
			// Here item i uses the row before (od), row i (td) and row i+1 (yd), so i=2 uses rows
			// 1, 2 and 3. At i=0 there is no od, so the first item has no high and no first code
			// or wind. Low and datetime come from yd, and high comes from od.
			for (int i = 0; i < objVO.station_forecast_raw.size(); i += 2) {
				Float[] od = i > 0 ? objVO.station_forecast_raw.get(i - 1) : null;
				Float[] td = objVO.station_forecast_raw.get(i);
				Float[] yd = objVO.station_forecast_raw.get(i + 1);
				CM_ForecastVO.ItemVO itemVO = new CM_ForecastVO.ItemVO();
				if (od == null) {
					itemVO.temp_high = null;
					itemVO.temp_low = yd[12];
					if (itemVO.temp_low == null) {
						continue;
					}
				} else {
					itemVO.temp_high = od[11];
					itemVO.temp_low = yd[12];
					if (itemVO.temp_high == null || itemVO.temp_low == null) {
						continue;
					}
				}
				itemVO.datetime = DateUtils.addHours(vo.getTime(), -24 + TypeUtil.castToInt(yd[0]));
				if (od == null) {
					itemVO.two_code = TypeUtil.castToInt(td[19]);
					itemVO.two_wind_d = td[20];
					itemVO.two_wind_v = td[21];
				} else {
					itemVO.one_code = TypeUtil.castToInt(od[19]);
					itemVO.two_code = TypeUtil.castToInt(td[19]);
					itemVO.one_wind_d = od[20];
					itemVO.one_wind_v = od[21];
					itemVO.two_wind_d = td[20];
					itemVO.two_wind_v = td[21];
				}
				objVO.station_forecast.add(itemVO);
			}
		}
		
		return objVO;
	}

	/**
	 * 逐小时预报订正源文件
	 * @throws Exception 
	 */
	static CM_BaseVO<List<CM_ForecastHourVO>> fetchForecastHour(String host, Map<String, Object> paramsMap) throws Exception {
		// Same flow as fetchForecast with dataCode SEVP_WEFC, but the window starts 12 hours
		// later. Run at hour 10, it covers yesterday 22:00 to tomorrow 10:00.
		CM_BaseVO<List<CM_ForecastHourVO>> vo = new CM_BaseVO<>();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		String ctime= DateFormatUtils.format(cal, "yyyyMMddHH0000"); //iimiss的API参数格式的时间戳
		cal.add(Calendar.DATE, -2);
		cal.add(Calendar.HOUR_OF_DAY, 12);
		String stime= DateFormatUtils.format(cal, "yyyyMMddHH0000"); //iimiss的API参数格式的时间戳
		
		//文件查询，参数
		// 接口调用选项
		paramsMap.put("interfaceId", "getSevpFileByTimeRange");
		// 资料代码
		paramsMap.put("dataCode", "SEVP_WEFC");
		// 时间查询
		paramsMap.put("timeRange", "[" + stime + "," + ctime + "]");
		// 设置查询的结果要素字段
		paramsMap.put("elements", "Datetime,FILE_SIZE,File_URL,FILE_NAME,FILE_NAME_ORIG");
		
		// 发送POST请求
		String strResult = HttpClientUtil.post(HttpConfig.custom().client(CimissObservationFetcher.createHttpClient()).url(host + "/cimiss-web/api").map(paramsMap));
		if (StringUtils.isEmpty(strResult)) {
			return vo;
		}
		
		SEVP_WEFC objResult = GsonUtil.getGson().fromJson(strResult, SEVP_WEFC.class);
		if (objResult == null || CollectionUtils.isEmpty(objResult.DS)) {
			return vo;
		}
		
		// Keeps names ending in the two hourly suffixes, with the newest Datetime first.
		List<SEVP_WEFC.DS> tmpList = objResult.DS.stream().filter(val -> val.FILE_NAME.endsWith("0000-168-12.TXT") || val.FILE_NAME.endsWith("1200-168-12.TXT")).collect(Collectors.toList());
		Collections.sort(tmpList, (a1, a2) -> a2.Datetime.compareTo(a1.Datetime));
		
		if (!CollectionUtils.isEmpty(tmpList)) {
			SEVP_WEFC.DS objDS = tmpList.get(0);
			File objFile = new File(FileUtil.checkMkdir(cacheDir), objDS.FILE_NAME);
			if (!isInCacheDir(objFile)) {
				return vo;
			}
			// 下载新文件
			if (objFile.exists()) {
				vo.setIs_cached(true);
			} else {
				vo.setIs_cached(false);
				download(objFile, objDS.FILE_URL.replace(StringUtil.getUrlHost(objDS.FILE_URL), host));
			}
			// 解析Forecast
			if (objFile.exists()) {
				List<String> listData = FileUtils.readLines(objFile, "GBK");
				if (!CollectionUtils.isEmpty(listData)) {
					fillForecastHours(vo, listData);
				}
			}
			// 清理原始文件
			File[] oList = cacheDir.listFiles((dir, name) -> !name.equals(objDS.FILE_NAME) && name.contains("-SCMOC-"));
			if (oList != null && oList.length > 0) {
				for (File oFile : oList) {
					oFile.delete();
				}
			}
		}

		return vo;
	}

	private static void fillForecastHours(CM_BaseVO<List<CM_ForecastHourVO>> vo, List<String> listData) throws Exception {
		List<CM_ForecastHourVO> listForecasts = new ArrayList<>();
		vo.setData(listForecasts);

		if ((listData.size() - 6) % 29 != 0) {
			return;
		}

		Date tmpDate = DateUtils.parseDate(StringUtil.splitBySpace(listData.get(3))[1], new String[] {"yyyyMMddHH"});
		vo.setTime(DateUtils.addHours(tmpDate, 8));

		for (int i = 5, m = listData.size() - 1; i < m;) {
			CM_ForecastHourVO objFC = buildForecastHour(vo, listData.subList(i, i += 29));
			if (objFC != null) {
				listForecasts.add(objFC);
			}
		}
	}

	/**
	 * Maps each raw row to one item by fixed column. Column 0 is the hour offset added to the base
	 * time, and columns 1 to 21 fill the item fields, with column 11 going to tem_high and 12 to
	 * tem_low.
	 */
	private static CM_ForecastHourVO buildForecastHour(CM_BaseVO<List<CM_ForecastHourVO>> vo, List<String> listData) {
		CM_ForecastHourVO objVO = new CM_ForecastHourVO();

		String[] tmpArr = StringUtil.splitBySpace(listData.get(0));
		objVO.station_code = TypeUtil.castToInt(tmpArr[0]);
		if (objVO.station_code == null) {
			return null;
		}
		objVO.station_lng = TypeUtil.castToDouble(tmpArr[1]);
		objVO.station_lat = TypeUtil.castToDouble(tmpArr[2]);
		objVO.station_alt = TypeUtil.castToDouble(tmpArr[3]);
		objVO.station_forecast_raw = new ArrayList<>();
		objVO.station_forecast = new ArrayList<>();
		for (int i = 1; i < listData.size(); i++) {
			String[] lineArr = StringUtil.splitBySpace(listData.get(i));
			Float[] forecastArr = new Float[lineArr.length];
			for (int j = 0; j < forecastArr.length; j++) {
				if ("999.9".equals(lineArr[j])) {
					continue;
				}
				forecastArr[j] = TypeUtil.castToFloat(lineArr[j]);
			}
			objVO.station_forecast_raw.add(forecastArr);
		}
		// Rows are read until the first one whose offset exceeds 48 hours. Any later rows are
		// dropped, even if their offsets are smaller.
		int maxHour = 48;
		for (int i = 0; i < objVO.station_forecast_raw.size(); i++) {
			Float[] rawArr = objVO.station_forecast_raw.get(i);
			CM_ForecastHourVO.ItemVO itemVO = new CM_ForecastHourVO.ItemVO();
			int hour = TypeUtil.castToInt(rawArr[0]);
            if (hour > maxHour) {
                break;
            }
			itemVO.datetime = DateUtils.addHours(vo.getTime(), hour);
			itemVO.tem = rawArr[1];
			itemVO.rhu = rawArr[2];
			itemVO.win_d_inst = rawArr[3];
			itemVO.win_s_inst = rawArr[4];
			itemVO.prs = rawArr[5];
			itemVO.pre = rawArr[6];
			itemVO.cloud_max = rawArr[7];
			itemVO.cloud_min = rawArr[8];
			itemVO.weather_code = TypeUtil.castToInt(rawArr[9]);
			itemVO.vis = rawArr[10];
			itemVO.tem_low = rawArr[12];
			itemVO.tem_high = rawArr[11];
			itemVO.rhu_max = rawArr[13];
			itemVO.rhu_min = rawArr[14];
			itemVO.pre_24h = rawArr[15];
			itemVO.pre_12h = rawArr[16];
			itemVO.cloud_max_12h = rawArr[17];
			itemVO.cloud_min_12h = rawArr[18];
			itemVO.weather_code_12h = TypeUtil.castToInt(rawArr[19]);
			itemVO.win_d_inst_12h = rawArr[20];
			itemVO.win_s_inst_12h = rawArr[21];
			objVO.station_forecast.add(itemVO);
		}

		return objVO;
	}

}
