/*
 * Runs the web page parsers against a local HTTP server. The server serves files from a temporary
 * folder seeded with the sample pages, plus pages that individual tests write for the current
 * date. Each request path maps to a file under that folder, so write(path, text) controls what a
 * parser reads at host + "/" + path. The server and folder are shared by all tests, and pages
 * written by one test stay for the rest.
 */
package com.dravonor.data.other;

import static org.junit.jupiter.api.Assertions.*;

import com.dravonor.data.other.vo_outside.AQI;
import com.dravonor.data.other.vo_outside.AQI_nmg;
import com.dravonor.data.other.vo_outside.City3J;
import com.dravonor.data.other.vo_outside.Forecast15d;
import com.dravonor.data.other.vo_outside.Forecast40d;
import com.dravonor.data.other.vo_outside.Forecast7d;
import com.dravonor.data.other.vo_outside.IMGProduct;
import com.dravonor.data.other.vo_outside.QiXiangKePuProduct;
import com.dravonor.data.other.vo_outside.ZSIndex;
import com.dravonor.data.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web parsers against the stand-in server, on the sample pages of stubs/server/data and on
 * pages written here that depend on today's date.
 */
class ParsersTest {

    @TempDir
    static Path data;
    static HttpServer server;
    static String host;

    @BeforeAll
    static void startServer() throws Exception {
        // This path is relative to the working directory, so the tests must run from a module
        // folder beside stubs.
        Path samples = Paths.get("../stubs/server/data");
        try (Stream<Path> files = Files.walk(samples)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // relativize keeps each sample's sub-path, which is the URL path the server maps
                // back to. Copying leaves the samples unchanged by later writes.
                Files.copy(file, mkdirs(data.resolve(samples.relativize(file).toString())), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // No user or password is given, so CIMISS credentials are never checked; these tests use
        // only file GETs.
        server = StubServer.start(data.toFile(), 0, null, null);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void aqiOfAllCitiesOrOfOneCity() throws Exception {
        List<AQI> all = AQIParser.parseAQIData(host, "token", null);
        assertEquals(Arrays.asList("beijing", "shanghai"), all.stream().map(aqi -> aqi.area).collect(Collectors.toList()));
        assertEquals(106f, all.get(1).aqi);
        List<AQI> beijing = AQIParser.parseAQIData(host, "token", "beijing");
        // The server sends only the aqi_details.json rows whose area equals the city parameter,
        // which gives these two stations.
        assertEquals(Arrays.asList("1001A", "1002A"), beijing.stream().map(aqi -> aqi.station_code).collect(Collectors.toList()));
        assertTrue(AQIParser.parseAQIData(host, "", null).isEmpty());
        write("broken/api/querys/all_cities.json", "{\"error\":\"token is over its limit\"}");
        // An empty token, or an error object where a list is expected, is expected to give an
        // empty list rather than throw.
        assertTrue(AQIParser.parseAQIData(host + "/broken", "token", null).isEmpty());
    }

    @Test
    void innerMongoliaAqiJoinsThreeMapsAndDropsRecordsWithoutCode() throws Exception {
        List<AQI_nmg> list = AQIParser.parseNMGAQIData(host);
        // Records without a code are expected to be dropped, leaving three in this order.
        assertEquals(Arrays.asList("150102001", "150203001", "152502001"), list.stream().map(aqi -> aqi.code).collect(Collectors.toList()));
        assertEquals(Arrays.asList("优", "良", "轻度污染"), list.stream().map(aqi -> aqi.quality).collect(Collectors.toList()));
        assertEquals(Arrays.asList("呼和浩特市", "包头市", "锡林郭勒盟"), list.stream().map(aqi -> aqi.area).collect(Collectors.toList()));
    }

    @Test
    void lifeIndicesOneEntryAType() throws Exception {
        List<ZSIndex> list = ZSIndexParser.parseZSIndexData(host, "101010100");
        assertEquals(Arrays.asList("ac", "ct"), list.stream().map(zs -> zs.index_type).collect(Collectors.toList()));
        assertEquals("穿衣指数", list.get(1).index_name);
        assertEquals("寒冷", list.get(1).index_hint);
        assertEquals("北京", list.get(0).index_city);
        // index_create is expected to be parsed as yyyyMMddHH in the default time zone.
        assertEquals(new SimpleDateFormat("yyyyMMddHH").parse("2026122308"), list.get(0).index_create);
        write("zs_index/0.html", "<html>no index</html>");
        // A page without an index is expected to give an empty list.
        assertTrue(ZSIndexParser.parseZSIndexData(host, "0").isEmpty());
    }

    @Test
    void cityListOfProvincesCitiesAndDistricts() throws Exception {
        List<City3J> list = TQWCity3JParser.parseCity3JData(host);
        assertEquals(Arrays.asList("101010100", "101010200", "101050101", "101050102", "101050201", "101050203"),
                list.stream().map(city -> city.toString().split(",")[0]).collect(Collectors.toList()));
        assertEquals("龙江", list.get(5).district_name);
        assertEquals("02", list.get(5).city_code);
    }

    @Test
    void popularScienceArticlesWithTheirContent() throws Exception {
        List<QiXiangKePuProduct> list = QiXiangKePuProductParser.parseData_CmaKppd(host + "/kppd/kppdmsgd/");
        assertEquals(1, list.size());
        assertEquals("冬至的气象知识", list.get(0).title);
        assertEquals("2018-12-20", list.get(0).date);
        assertTrue(list.get(0).content.contains("冬至这天北半球白昼最短"));
        // Image paths in the article are expected to become absolute, prefixed with the host and
        // the article folder.
        assertTrue(list.get(0).content.contains("src=\"" + host + "/kppd/kppdmsgd/"));
    }

    @Test
    void radarImagesGetTheirYear() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 60);
        SimpleDateFormat pageTime = new SimpleDateFormat("MM/dd HH:mm");
        // Three images: a is dated yesterday with a query string, b is dated yesterday without
        // one, and c is dated 60 days ahead. The page times carry no year.
        write("publish/radar/chifeng.html", "<div id=\"timeWrap\">"
                + "<p class=\"time\" data-img=\"" + host + "/f/a.png?x\" data-time=\"" + pageTime.format(yesterday.getTime()) + "\"></p>"
                + "<p class=\"time\" data-img=\"" + host + "/f/b.png\" data-time=\"" + pageTime.format(yesterday.getTime()) + "\"></p>"
                + "<p class=\"time\" data-img=\"" + host + "/f/c.png?y\" data-time=\"" + pageTime.format(ahead.getTime()) + "\"></p></div>");
        List<IMGProduct> list = IMGProductParser.parseDataNMC(host + "/publish/radar/chifeng.html");
        // b, the one without a query string, is expected to be left out.
        assertEquals(Arrays.asList(host + "/f/a.png?x", host + "/f/c.png?y"), list.stream().map(img -> img.img_url).collect(Collectors.toList()));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(minute.format(yesterday.getTime()), minute.format(list.get(0).img_date));
        ahead.add(Calendar.YEAR, -1);
        // A page time later than now is expected to fall in the previous year.
        assertEquals(minute.format(ahead.getTime()), minute.format(list.get(1).img_date));
    }

    @Test
    void fortyDayForecastOfThisMonth() throws Exception {
        Date now = new Date();
        // The page path is built from the current year and month, so it matches what the parser
        // asks for today. The second entry lacks most fields.
        write("calendar_new/" + new SimpleDateFormat("yyyy").format(now) + "/101010100_" + new SimpleDateFormat("yyyyMM").format(now) + ".html",
                "var fc40 = [{\"date\":\"20261223\",\"max\":\"3\",\"min\":\"-7\",\"hgl\":\"10%\",\"w1\":\"多云\",\"c1\":\"01\"},{\"date\":\"20261224\",\"max\":\"2\",\"min\":\"-8\"}]");
        List<Forecast40d> list = ForecastParser.parse40dData(host, "101010100");
        assertEquals(Arrays.asList("20261223", "20261224"), list.stream().map(day -> day.date).collect(Collectors.toList()));
        assertEquals("多云", list.get(0).w1);
        assertEquals("-8", list.get(1).min);
    }

    @Test
    void fifteenDayForecastStartsAWeekAfterItsBaseDay() throws Exception {
        List<Forecast15d> list = ForecastParser.parse15dData(host, "101010100");
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHHmm");
        assertEquals(hour.parse("202612230730"), list.get(0).time);
        // The first forecast day is expected seven days after the day of time, at 08:00. Each
        // later item adds a day.
        assertEquals(hour.parse("202612300800"), list.get(0).date);
        assertEquals(hour.parse("202612310800"), list.get(1).date);
        Forecast15d first = list.get(0);
        assertEquals(Arrays.asList("多云转阴", "北风", "南风", "3-4级", "01", "02", "2", "-8"),
                Arrays.asList(first.wea, first.w1, first.w2, first.wv1, first.c1, first.c2, first.max, first.min));
        Forecast15d second = list.get(1);
        // Missing fields are expected as null. w2 is expected equal to w1 when only one wind
        // direction is given.
        assertEquals(Arrays.asList("西北风", "西北风", null), Arrays.asList(second.w1, second.w2, second.c1));
    }

    @Test
    void sevenDayForecastFromItsBaseDay() throws Exception {
        List<Forecast7d> list = ForecastParser.parse7dData(host, "101010100");
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHHmm");
        // Unlike the 15-day list, this one is expected to start on its base day.
        assertEquals(hour.parse("202612230800"), list.get(0).date);
        assertEquals(hour.parse("202612240800"), list.get(1).date);
        Forecast7d first = list.get(0);
        assertEquals(Arrays.asList("多云转晴", "北风", "西北风", "3-4级", "4-5级", "01", "00", "3", "-7"),
                Arrays.asList(first.wea, first.w1, first.w2, first.wv1, first.wv2, first.c1, first.c2, first.max, first.min));
        Forecast7d second = list.get(1);
        assertEquals(Arrays.asList(null, "南风", "3级", null, "01", null, "-6"),
                Arrays.asList(second.w1, second.w2, second.wv2, second.c1, second.c2, second.max, second.min));
    }

    private static void write(String path, String text) throws Exception {
        Files.writeString(mkdirs(data.resolve(path)), text);
    }

    private static Path mkdirs(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        return file;
    }
}
