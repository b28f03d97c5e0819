/*
 * Crawls a three-level region list over HTTP. One request fetches the top level, one per top-level
 * code fetches its second level, and one per pair of codes fetches the third; each answer is a
 * JSON object mapping codes to names. Every third-level entry becomes one City3J row carrying all
 * three codes and names. Requests run one after another, each on a new client from ClientSupport,
 * and any exception ends the crawl without returning the rows gathered so far.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.City3J;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TQWCity3JParser
{
    public static List<City3J> parseCity3JData(String baseUrl) throws Exception
    {
        List<City3J> list = new ArrayList<>();
        String url = baseUrl + "/data/city3jdata/china.html";
        // A null set, from a null or non-object answer, simply skips that level.
        Set<Map.Entry<String, JsonElement>> value = parseData(url);
        if (value != null)
        {
            for (Map.Entry<String, JsonElement> provinceEntry : value)
            {
                String code1 = provinceEntry.getKey();
                // getAsString needs a primitive value, so an entry whose value is an object or
                // array throws.
                String name1 = provinceEntry.getValue().getAsString();
                url = baseUrl + "/data/city3jdata/provshi/" + code1 + ".html";
                Set<Map.Entry<String, JsonElement>> value1 = parseData(url);
                if (value1 != null)
                {
                    for (Map.Entry<String, JsonElement> cityEntry : value1)
                    {
                        String code2 = cityEntry.getKey();
                        String name2 = cityEntry.getValue().getAsString();
                        url = baseUrl + "/data/city3jdata/station/" + code1 + code2 + ".html";
                        Set<Map.Entry<String, JsonElement>> value2 = parseData(url);
                        if (value2 != null)
                        {
                            for (Map.Entry<String, JsonElement> districtEntry : value2)
                            {
                                String code3 = districtEntry.getKey();
                                String name3 = districtEntry.getValue().getAsString();
                                // A key that holds the first-level code is taken as a full code
                                // and split: with code1 "12", key "120305" gives code2 "03" and
                                // code3 "05". code2 then keeps the new value for the rest of this
                                // city's entries.
                                if (code3.contains(code1))
                                {
                                    code2 = code3.replaceAll(code1, "").substring(0, 2);
                                    code3 = code3.replaceAll(code1 + code2, "");
                                }
                                City3J entity = new City3J();
                                entity.province_code = code1;
                                entity.province_name = name1;
                                entity.city_code = code2;
                                entity.city_name = name2;
                                entity.district_code = code3;
                                entity.district_name = name3;
                                list.add(entity);
                                System.out.println(entity.toString());
                            }
                        }
                    }
                }

            }
        }
        return list;
    }

    public static Set<Map.Entry<String, JsonElement>> parseData(String url)throws Exception
    {
        // A new HttpClient is built on every call, so no connections are shared between the
        // crawl's requests.
        String jsonStr = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8").client(ClientSupport.createHttpClient()).url(url));
        if (jsonStr == null)
            return null;
        JsonElement value = GsonUtil.getGson().fromJson(jsonStr, JsonElement.class);
        // Arrays and primitives both yield null, so callers only iterate object entries.
        if (value.isJsonNull() || value.isJsonPrimitive() || !value.isJsonObject())
            return null;
        return value.getAsJsonObject().entrySet();
    }

    /**
     * Runs the full crawl against the public site and prints how many rows it built.
     */
    public static void main(String[] args) throws Exception
    {
        List<City3J> list = parseCity3JData("http://www.weather.com.cn");
        System.out.println(list.size());
    }
}
