/*
 * Runs each CIMISS query of the facade against a local HTTP server started once for the class. The
 * server answers from JSON files that this class writes into a temporary folder, with record times
 * set relative to the current clock. write(dataCode, rows) decides what a query with that data
 * code sees. forecastFile puts forecast text under files/<name> in the same folder, which the
 * server serves on GET. All tests share one server, one CIMISS instance and one data folder, so a
 * test that writes a data code replaces that file for any test that runs after it.
 */
package com.dravonor.data.cimiss;

import static org.junit.jupiter.api.Assertions.*;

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
import com.arronlong.httpclientutil.exception.HttpProcessException;
import com.dravonor.data.stub.StubServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every CIMISS job through the facade, against the stand-in server on records timed relative to now.
 */
class CIMISSTest {

    /**
     * Milliseconds in an hour. Several assertions add 8 * HOUR because parsed times are expected
     * eight hours after the times stored in the records.
     */
    private static final long HOUR = 3600 * 1000L;
    /**
     * Folder where parsed forecast files are expected to be cached. It sits under the working
     * directory and so outlives a run, which is why the test file names carry currentTimeMillis.
     */
    private static final File CACHE = new File(System.getProperty("user.dir"), "dyfc_temp/data_cimiss_dir/forecast");

    @TempDir
    static Path data;
    static HttpServer server;
    static String host;
    static CIMISS cimiss;
    /** A ten-minute mark about 7.5 hours ago, inside the minute-precipitation window. */
    static Calendar tenMinutes;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 takes a free port. Because a user and password are given, requests carrying other
        // credentials are refused; the last test relies on this.
        server = StubServer.start(data.toFile(), 0, "user", "secret");
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        cimiss = new CIMISS(host, "user", "secret");
        // Worked example: at 14:37 this gives 06:17 with seconds cleared, and the next line floors
        // the minutes to 06:10. The minute offsets passed to minute() and bucket() are counted
        // from that mark.
        tenMinutes = shifted(Calendar.MINUTE, -7 * 60 - 80);
        tenMinutes.set(Calendar.MINUTE, tenMinutes.get(Calendar.MINUTE) / 10 * 10);

        // The year assertion expects exactly one row each for 54511 and 54527, so the
        // six-month-old 54511 row and the 58362 row must not reach the result. The 999999 and
        // 99999 values are expected to come out as null.
        write("SURF_CHN_MUL_YER", row("54511", at(Calendar.YEAR, -2), "TEM_Avg", "999999", "PRS_Avg", 99999, "TEM_Max", 35.2, "V12011_067", "715"),
                row("54527", at(Calendar.MONTH, -30), "TEM_Max", 30.1),
                row("54511", at(Calendar.MONTH, -6), "TEM_Max", 1),
                row("58362", at(Calendar.YEAR, -2), "TEM_Max", 2));
        // Only the two-month-old row is expected; the three-day-old one must be dropped.
        write("SURF_CHN_MUL_MON", row("54511", at(Calendar.MONTH, -2), "TEM_Max", 20.5, "TEM_Max_ODay_C", "12"),
                row("54511", at(Calendar.DATE, -3), "TEM_Max", 1));
        // OTime "1430" is expected back as 22:30 on the record day, eight hours later. RHU_Avg
        // 1000 is expected as null.
        write("SURF_CHN_MUL_DAY", row("54511", at(Calendar.DATE, -2), "TEM_Max", 12.5, "TEM_Max_OTime", "1430", "RHU_Avg", 1000),
                row("54511", at(Calendar.HOUR_OF_DAY, -3), "TEM_Max", 1));
        // Four hourly rows at station levels 011, 012, 014 and 011, each with its own admin code.
        // The hour-all test expects 58362 (level 014) left out, and the region test picks 54527 by
        // 120000.
        write("SURF_CHN_MUL_HOR", row("54511", at(Calendar.HOUR_OF_DAY, -8), "Station_Level", "011", "Admin_Code_CHN", "110000", "TEM", 5.5, "VIS", 100000),
                row("54527", at(Calendar.HOUR_OF_DAY, -9), "Station_Level", "012", "Admin_Code_CHN", "120000", "TEM", "999999"),
                row("58362", at(Calendar.HOUR_OF_DAY, -8), "Station_Level", "014", "Admin_Code_CHN", "310000", "TEM", 9),
                row("54511", at(Calendar.HOUR_OF_DAY, -2), "Station_Level", "011", "Admin_Code_CHN", "110000", "TEM", 9));
        // Expected sums for 54511: minutes 10 and 15 give 0.5 at bucket(20), minute 25 gives 0.5
        // at bucket(30), and minute 33 gives 0.4 at bucket(40) without the 999999 at 31. For
        // 54523, minute 22 gives 2.0 at bucket(30) without the 999999 at 24. The rows at minutes
        // 1, 12 and 110 appear in no expected bucket.
        write("SURF_CHN_PRE_MIN", minute("54523", 12, 1.0), minute("54523", 22, 2.0), minute("54523", 24, 999999.0), minute("54511", 1, 9.0),
                minute("54511", 10, 0.2), minute("54511", 15, 0.3), minute("54511", 25, 0.5), minute("54511", 31, 999999.0), minute("54511", 33, 0.4),
                minute("54511", 110, 7.0));
        // Asked for 11B03 and 11B04 over three hours, only _c, _a and _b are expected. 11B09_d has
        // an unasked type, and _old is ten days back.
        write("DISA_CHN_ALERT_INFO", alert("11B03_a", -5), alert("11B04_b", -2), alert("11B03_c", -1), alert("11B09_d", -1), alert("11B03_old", -10 * 24));
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void parseForecastDownloadsAndParsesTheNewestTownForecast() throws Exception {
        String name = "Z_SEVP_C_BABJ_" + System.currentTimeMillis() + "_P_RFFC-SNWFD-202612230800-168-12.TXT";
        // Only name gets a file behind it. So the assertions hold only if the parser picks it over
        // the older record, the 024-03 record and the record dated two days ahead.
        write("SEVP_WEFC_CHN", file(name, at(Calendar.HOUR_OF_DAY, -2)), file("older-SNWFD-202612222000-168-12.TXT", at(Calendar.HOUR_OF_DAY, -14)),
                file("newer-SNWFD-202612230800-024-03.TXT", at(Calendar.HOUR_OF_DAY, -1)), file("future-SNWFD-202612252000-168-12.TXT", at(Calendar.DATE, 2)));
        // Header hour 00 is expected as 08:00 local. The row at index 3 carries 999.9, which
        // breaks the second day and night pair.
        forecastFile(name, "SNWFD 2026122300", 14, 12, i -> i == 3 ? "999.9" : String.valueOf(10 + i));

        CM_BaseVO<List<CM_ForecastVO>> first = cimiss.parseForecast();
        assertFalse(first.getIs_cached());
        assertEquals(local("2026-12-23 08:00:00"), first.getTime());
        CM_ForecastVO station = first.getData().get(0);
        assertEquals(54511, station.station_code);
        assertEquals(39.80, station.station_lat);
        // Seven day and night pairs; the second pair has no high temperature and is left out.
        assertEquals(6, station.station_forecast.size());
        CM_ForecastVO.ItemVO day = station.station_forecast.get(0);
        assertEquals(first.getTime(), day.datetime);
        assertEquals(11f, day.temp_high);
        assertEquals(-11f, day.temp_low);
        assertEquals(8, day.one_code);
        assertEquals(7, day.two_code);
        assertEquals(local("2026-12-25 08:00:00"), station.station_forecast.get(1).datetime);
        // The file is now in CACHE, so a second call is expected to report a cached result.
        assertTrue(cimiss.parseForecast().getIs_cached());
    }

    @Test
    void parseForecastOfAnEveningIssueOffsetsDayAndNightRows() throws Exception {
        String name = "Z_SEVP_C_BABJ_" + System.currentTimeMillis() + "_P_RFFC-SNWFD-202612232000-168-12.TXT";
        write("SEVP_WEFC_CHN", file(name, at(Calendar.HOUR_OF_DAY, -1)));
        forecastFile(name, "SNWFD 2026122312", 14, 12, i -> String.valueOf(10 + i));

        CM_BaseVO<List<CM_ForecastVO>> result = cimiss.parseForecast();
        assertEquals(local("2026-12-23 20:00:00"), result.getTime());
        List<CM_ForecastVO.ItemVO> items = result.getData().get(0).station_forecast;
        assertEquals(7, items.size());
        // An evening issue is expected to open with a night-only item, with no high and no first
        // code.
        assertEquals(Arrays.asList(null, -11f, null, 8), Arrays.asList(items.get(0).temp_high, items.get(0).temp_low, items.get(0).one_code, items.get(0).two_code));
        assertEquals(Arrays.asList(11f, -13f, 7, 8), Arrays.asList(items.get(1).temp_high, items.get(1).temp_low, items.get(1).one_code, items.get(1).two_code));
        assertEquals(local("2026-12-24 20:00:00"), items.get(1).datetime);
    }

    @Test
    void parseForecastHourStopsAfterFortyEightHours() throws Exception {
        String name = "Z_SEVP_C_BABJ_" + System.currentTimeMillis() + "_P_RFFC-SCMOC-202612231200-168-12.TXT";
        write("SEVP_WEFC", file(name, at(Calendar.HOUR_OF_DAY, -1)), file("other-SCMOC-202612230000-168-12.TXT", at(Calendar.HOUR_OF_DAY, -20)));
        // Twenty-eight rows at 3-hour steps reach 84 hours. The expected 16 items stop at 48.
        forecastFile(name, "SCMOC 2026122312", 28, 3, String::valueOf);

        CM_BaseVO<List<CM_ForecastHourVO>> result = cimiss.parseForecastHour();
        assertFalse(result.getIs_cached());
        List<CM_ForecastHourVO.ItemVO> items = result.getData().get(0).station_forecast;
        assertEquals(16, items.size());
        // Header hour 12, plus 8 hours, plus the first lead of 3, gives the expected 23:00.
        assertEquals(local("2026-12-23 23:00:00"), items.get(0).datetime);
        assertEquals(0f, items.get(0).tem);
        assertEquals(8, items.get(0).weather_code);
        assertEquals(Arrays.asList(1f, -1f), Arrays.asList(items.get(1).tem_high, items.get(1).tem_low));
        assertTrue(cimiss.parseForecastHour().getIs_cached());
    }

    @Test
    void forecastDownloadsThatBreakOffLeaveNothingCached() throws Exception {
        // The file server sends the first bytes of a longer file, then closes the connection.
        server.createContext("/broken/", exchange -> {
            // Declaring 1000 bytes and sending 4 leaves the client with a body cut short.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write("ZCZC".getBytes());
            exchange.close();
        });
        String daily = "broken-" + System.currentTimeMillis() + "-SNWFD-202612230800-168-12.TXT";
        String hourly = "broken-" + System.currentTimeMillis() + "-SCMOC-202612231200-168-12.TXT";
        write("SEVP_WEFC_CHN", brokenFile(daily));
        write("SEVP_WEFC", brokenFile(hourly));

        // The failed download must throw and must leave no partial file in CACHE.
        assertThrows(HttpProcessException.class, () -> cimiss.parseForecast());
        assertFalse(new File(CACHE, daily).exists());
        assertThrows(HttpProcessException.class, () -> cimiss.parseForecastHour());
        assertFalse(new File(CACHE, hourly).exists());
    }

    @Test
    void parseRealtimeYerKeepsTheAskedStationsInItsWindow() throws Exception {
        List<CM_RealtimeYerVO> list = cimiss.parseRealtimeYer("54511,54527", 2).getData();
        assertEquals(Arrays.asList("54511", "54527"), list.stream().map(vo -> vo.station_code).collect(Collectors.toList()));
        CM_RealtimeYerVO vo = list.get(0);
        // Record time plus eight hours, as in every realtime query here.
        assertEquals(new Date(local(at(Calendar.YEAR, -2)).getTime() + 8 * HOUR), vo.datetime);
        assertNull(vo.tem_avg);
        assertNull(vo.prs_avg);
        assertEquals(35.2f, vo.tem_max);
        // "715" in V12011_067 is expected as the 15th of month 7 of the record year.
        assertEquals(local(vo.year + "-07-15 00:00:00"), vo.tem_max_odate);
    }

    @Test
    void parseRealtimeMonReadsOccurrenceDaysInTheRecordMonth() throws Exception {
        List<CM_RealtimeMonVO> list = cimiss.parseRealtimeMon("54511", 2).getData();
        assertEquals(1, list.size());
        CM_RealtimeMonVO vo = list.get(0);
        assertEquals(20.5f, vo.tem_max);
        assertEquals(local(String.format("%d-%02d-12 00:00:00", vo.year, vo.mon)), vo.tem_max_oday_c);
    }

    @Test
    void parseRealtimeDayShiftsOccurrenceTimes() throws Exception {
        List<CM_RealtimeDayVO> list = cimiss.parseRealtimeDay("54511", 2).getData();
        assertEquals(1, list.size());
        CM_RealtimeDayVO vo = list.get(0);
        assertEquals(12.5f, vo.tem_max);
        assertNull(vo.rhu_avg);
        assertEquals(local(String.format("%d-%02d-%02d 22:30:00", vo.year, vo.mon, vo.day)), vo.tem_max_otime);
    }

    @Test
    void parseRealtimeHorSplitsTheShiftedTime() throws Exception {
        List<CM_RealtimeHorVO> list = cimiss.parseRealtimeHor("54511", 3).getData();
        assertEquals(1, list.size());
        CM_RealtimeHorVO vo = list.get(0);
        // The offset 0 only gives a Calendar, which the next line sets to the parsed time. This
        // lets hour and day be checked against the shifted time, not the stored one.
        Calendar shifted = shifted(Calendar.HOUR_OF_DAY, 0);
        shifted.setTime(vo.datetime);
        assertEquals(new Date(local(at(Calendar.HOUR_OF_DAY, -8)).getTime() + 8 * HOUR), vo.datetime);
        assertEquals(shifted.get(Calendar.HOUR_OF_DAY), vo.hour);
        assertEquals(shifted.get(Calendar.DAY_OF_MONTH), vo.day);
        assertEquals(5.5f, vo.tem);
        assertNull(vo.vis);
    }

    @Test
    @SuppressWarnings("deprecation")
    void parseRealtimeHourAllTakesThreeHoursOfThreeStationLevels() throws Exception {
        List<CM_RealtimeHourVO> list = cimiss.parseRealtimeHourAll().getData();
        assertEquals(Arrays.asList("54511", "54527"), list.stream().map(vo -> vo.station_code).collect(Collectors.toList()));
        assertNull(list.get(1).tem);
    }

    @Test
    @SuppressWarnings("deprecation")
    void parseRealtimeHourKeepsOneRegion() throws Exception {
        List<CM_RealtimeHourVO> list = cimiss.parseRealtimeHour("120000").getData();
        assertEquals(1, list.size());
        assertEquals("54527", list.get(0).station_code);
    }

    @Test
    void parseRealtimeMinuteSumsTenMinuteBucketsPerStation() throws Exception {
        List<CM_RealtimeMinuteVO> list = cimiss.parseRealtimeMinute("110000,120000").getData();
        // Results are expected ordered by station, then by bucket time.
        assertEquals(Arrays.asList("54511", "54511", "54511", "54523"), list.stream().map(vo -> vo.station_code).collect(Collectors.toList()));
        assertEquals(bucket(20), list.get(0).datetime);
        assertEquals(0.5f, list.get(0).pre, 1e-6f);
        assertEquals(bucket(30), list.get(1).datetime);
        assertEquals(0.5f, list.get(1).pre, 1e-6f);
        // Values over the limit are left out of the sum, whether first in their bucket or not.
        assertEquals(bucket(40), list.get(2).datetime);
        assertEquals(0.4f, list.get(2).pre, 1e-6f);
        assertEquals(bucket(30), list.get(3).datetime);
        assertEquals(2.0f, list.get(3).pre, 1e-6f);
    }

    @Test
    void parseWarnGroupsAlertsByTypeNewestFirst() throws Exception {
        List<CM_WarnVO> list = cimiss.parseWarn("11B03,11B04", 3).getData();
        assertEquals(Arrays.asList("11B03_c", "11B03_a", "11B04_b"), list.stream().map(vo -> vo.alert_id).collect(Collectors.toList()));
        assertEquals("headline of 11B03_c", list.get(0).headline);
        // An empty type list is expected to give an empty list, not every alert.
        assertTrue(cimiss.parseWarn("", 3).getData().isEmpty());
    }

    @Test
    void cimissDesKeepsPlainSettingsAndAWrongPasswordGivesNothing() throws Exception {
        CIMISS_DES des = new CIMISS_DES();
        des.setApi_host(host);
        des.setApi_user("user");
        des.setApi_pwd("secret");
        assertEquals(host, des.getApi_host());
        assertEquals(1, des.parseRealtimeDay("54511", 2).getData().size());
        des.setApi_pwd("wrong");
        // With a wrong password the server refuses, and the result is expected to be empty rather
        // than an exception.
        assertTrue(des.parseRealtimeDay("54511", 2).getData().isEmpty());
    }

    /**
     * Seconds and milliseconds are cleared so that times formatted from it match record strings
     * exactly.
     */
    private static Calendar shifted(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** A whole hour, moved from now, as the service writes Datetime. */
    private static String at(int field, int amount) {
        Calendar calendar = shifted(field, amount);
        calendar.set(Calendar.MINUTE, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * Parses in the default time zone, like the records and the expected values.
     */
    private static Date local(String datetime) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
    }

    /**
     * Expected time of a minute bucket: the mark plus the given minutes, shifted eight hours like
     * the other parsed times.
     */
    private static Date bucket(int minutes) {
        return new Date(tenMinutes.getTimeInMillis() + minutes * 60000L + 8 * HOUR);
    }

    /**
     * Gives each row a name, id and Datetime. Then values is read as name/value pairs, so it must
     * have an even length or the last pair's index overflows.
     */
    private static Map<String, Object> row(String station, String datetime, Object... values) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Station_Name", "S" + station);
        row.put("Station_Id_C", station);
        row.put("Datetime", datetime);
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], values[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> minute(String station, int minutes, double pre) {
        Date time = new Date(tenMinutes.getTimeInMillis() + minutes * 60000L);
        // The admin code follows the station, so 54511 answers to 110000 and the others to 120000.
        return row(station, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time), "PRE", pre, "Admin_Code_CHN", station.equals("54511") ? "110000" : "120000");
    }

    private static Map<String, Object> alert(String id, int hours) {
        Calendar calendar = shifted(Calendar.HOUR_OF_DAY, hours);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        row.put("alert_id", id);
        row.put("headline", "headline of " + id);
        row.put("online", 1);
        return row;
    }

    private static Map<String, Object> file(String name, String datetime) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Datetime", datetime);
        row.put("FILE_NAME", name);
        // The download is expected to succeed even though this URL's host is not the local server.
        row.put("FILE_URL", "http://10.20.30.40:8008/files/" + name);
        return row;
    }

    private static Map<String, Object> brokenFile(String name) {
        Map<String, Object> row = file(name, at(Calendar.HOUR_OF_DAY, -1));
        row.put("FILE_URL", "http://10.20.30.40:8008/broken/" + name);
        return row;
    }

    private static void forecastFile(String name, String header, int rows, int step, IntFunction<String> high) throws Exception {
        // The station line's third field is expected as latitude 39.80. The fifth is the row
        // count, and the sixth matches the 21 columns each row gets.
        List<String> lines = new ArrayList<>(Arrays.asList("ZCZC", "FSCI50 BABJ 230300", "城镇天气预报", header, "1", "54511 116.47 39.80 31.3 " + rows + " 21"));
        for (int i = 0; i < rows; i++) {
            lines.add(forecastRow(step * (i + 1), high.apply(i)));
        }
        lines.add("NNNN");
        // Written in GBK, matching the Chinese header line.
        Files.write(mkdirs(data.resolve("files/" + name)), lines, Charset.forName("GBK"));
        // Removing any cached copy from earlier runs makes the first parse a fresh download.
        new File(CACHE, name).delete();
    }

    /** Lead hour, then 21 columns: 11 and 12 the high and low, 19 the weather code, 20 and 21 the wind. */
    private static String forecastRow(int lead, String high) {
        StringBuilder row = new StringBuilder(String.valueOf(lead));
        for (int col = 1; col <= 21; col++) {
            // Example: lead 12 with high "10" gives columns 0 to 9, then 10 and -10, then 12 to
            // 17, then code 8 (12/12 % 2 + 7), then 19 and 20. Even multiples of 12 get code 7.
            row.append("   ").append(col == 11 ? high : col == 12 ? "-" + high : col == 19 ? String.valueOf(lead / 12 % 2 + 7) : String.valueOf(col - 1));
        }
        return row.toString();
    }

    @SafeVarargs
    private static void write(String dataCode, Map<String, Object>... rows) throws Exception {
        // The server reads cimiss/<dataCode>.json, so this replaces everything that data code
        // returns.
        Files.writeString(mkdirs(data.resolve("cimiss/" + dataCode + ".json")), new Gson().toJson(rows));
    }

    private static Path mkdirs(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        return file;
    }
}
