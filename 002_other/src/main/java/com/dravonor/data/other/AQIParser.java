/*
 * Fetches air-quality readings over HTTP and maps the JSON arrays to lists of AQI or AQI_nmg
 * objects with Gson. parseAQIData makes one request guarded by the token and catches its own
 * errors, returning an empty list on failure. parseNMGAQIData fetches three map endpoints through
 * fetchNmgAqiList, which lets exceptions propagate. It then keeps only entries with a code and
 * calls their calc methods.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.AQI;
import com.dravonor.data.other.vo_outside.AQI_nmg;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;
import com.arronlong.httpclientutil.exception.HttpProcessException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * AQI数据
 */
public class AQIParser {

    private static final Logger logger = LoggerFactory.getLogger(AQIParser.class);

    /**
     * 采集 AQI数据
     * @return
     * @throws Exception
     */
    public static List<AQI>  parseAQIData(String url,String token,String city) throws Exception {
        // Returned even when the token is empty or the request fails, so callers get a list, never
        // null.
        List<AQI> data_list = new ArrayList<AQI>();
        if(!StringUtils.isEmpty(token)){

            if(StringUtils.isEmpty(url))
                url = "http://www.pm25.in";

            // With no city the all-cities endpoint is queried; otherwise the details endpoint for
            // that city is queried. The token is a query parameter in both cases.
            if(StringUtils.isEmpty(city))
                url = url + "/api/querys/all_cities.json?token=" + token;
            else
                url = url + "/api/querys/aqi_details.json?token=" + token + "&city=" + city;


            try {
                String temp = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                        .client(ClientSupport.createHttpClient()).url(url));
                // Any body containing the substring "error" is treated as a failed call and yields
                // no entries.
                if(temp.contains("error")==false){
                    List<AQI> list = GsonUtil.getGson().fromJson(temp, new TypeToken<List<AQI>>(){}.getType());
                    if(!CollectionUtils.isEmpty(list))
                        data_list.addAll(list);
                }
            } catch (HttpProcessException e) {
                // HTTP-layer failures land here and parse failures in the next catch; either way
                // the method returns the empty list.
                logger.error("AQI解析报错连接超时[city=" + city + "]...{}");
            } catch (Exception e) {
                logger.error("AQI解析报错[city=" + city + "]...{}", e);
            }

        }
        return data_list;
    }

    /**
     * 采集内蒙古  AQI数据
     * @return
     * @throws Exception
     */
    public static List<AQI_nmg>  parseNMGAQIData(String url) throws Exception {
        List<AQI_nmg> data_temp = new ArrayList<AQI_nmg>();
        List<AQI_nmg> data_list = new ArrayList<AQI_nmg>();
        if(StringUtils.isEmpty(url))
                url = "http://203.0.113.10:4000";

        // Three map endpoints, indices 0 to 2, are fetched in order and their results
        // concatenated; an exception from any of them aborts the whole call.
        String url_1 = url + "/api/map/0?type=hour";
        String url_2 = url + "/api/map/1?type=hour";
        String url_3 = url + "/api/map/2?type=hour";

        data_temp.addAll(fetchNmgAqiList(url_1));
        data_temp.addAll(fetchNmgAqiList(url_2));
        data_temp.addAll(fetchNmgAqiList(url_3));

        //计算空气质量等级(quality)和污染区域(area)
        if(!CollectionUtils.isEmpty(data_temp)){
            for(AQI_nmg vo : data_temp){
                // Entries without a code are dropped before the derived fields are computed.
                if(vo.code != null){
                    vo.calcQuality();
                    vo.calcArea();
                    data_list.add(vo);
                }
            }
        }
        return data_list;
    }

    /**
     * 解析
     * @param url
     * @return
     * @throws Exception
     */
    private static List<AQI_nmg> fetchNmgAqiList(String url)  throws Exception {
        String temp = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));
        // Same substring check as parseAQIData, but HTTP and Gson exceptions here are not caught.
        if (temp.contains("error")) {
            return new ArrayList<>();
        }

        List<AQI_nmg> list =
                GsonUtil.getGson().fromJson(temp, new TypeToken<List<AQI_nmg>>() {}.getType());
        // Gson can return null for an empty body, so null and empty both become a fresh empty
        // list.
        if (CollectionUtils.isEmpty(list))
            return new ArrayList<>();
        else
            return list;
    }

    /**
     * Runs the Inner Mongolia fetch against the default base URL and prints the entry count.
     */
    public static void main(String[] args) throws  Exception {
        List<AQI_nmg>  aa = parseNMGAQIData(null);
        System.out.println(aa.size());
    }

}
