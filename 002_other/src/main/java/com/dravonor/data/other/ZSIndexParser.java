/*
 * Fetches one city's index data over HTTP and turns it into ZSIndex rows. The answer is a
 * JavaScript assignment starting with "var dataZS=", and the JSON from its first "{" is parsed.
 * "cn" gives the city name, and the "zs" object holds a yyyyMMddHH date plus keys of the form
 * type_field. Each distinct type prefix yields one row with its _name, _hint and _des_s values,
 * and all rows share the city and date.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.ZSIndex;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ZSIndexParser
{
    public static List<ZSIndex> parseZSIndexData(String baseUrl, String cityid)throws Exception
    {
        // The millisecond timestamp makes each request URL distinct.
        String url = baseUrl + "/zs_index/" + cityid + ".html?_" + new Date().getTime();
        Header[] headers = new Header[7];
        {
            // The Host header is fixed, whatever baseUrl is.
            headers[0] = new BasicHeader("Host", "d1.weather.com.cn");
            headers[1] = new BasicHeader("Connection", "keep-alive");
            headers[2] = new BasicHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36");
            headers[3] = new BasicHeader("Referer", "http://www.weather.com.cn/");
            headers[4] = new BasicHeader("Accept", "*/*");
            headers[5] = new BasicHeader("Accept-Encoding", "gzip, deflate");
            headers[6] = new BasicHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        }
        String jsonStr = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8").client(ClientSupport.createHttpClient()).headers(headers).url(url));
        List<ZSIndex> list = new ArrayList<>();
        // An answer without the expected prefix returns the empty list rather than failing.
        if (jsonStr != null && jsonStr.startsWith("var dataZS="))
        {
            JsonElement value = GsonUtil.getGson().fromJson(jsonStr.substring(jsonStr.indexOf("{")), JsonElement.class);
            if (value.isJsonNull() || value.isJsonPrimitive() || !value.isJsonObject())
                return list;
            JsonObject jsonObject = value.getAsJsonObject();
            JsonObject zs = jsonObject.getAsJsonObject("zs");
            String index_city = jsonObject.get("cn").getAsString();
            // A date that does not match yyyyMMddHH throws a ParseException to the caller.
            Date index_create = DateUtils.parseDate(zs.get("date").getAsString(), new String[]
            { "yyyyMMddHH" });
            Set<Map.Entry<String, JsonElement>> zsset = zs.entrySet();
            Set<String> typeset = new LinkedHashSet<>();
            // Keys are cut at their first underscore, and the LinkedHashSet drops repeats while
            // keeping first-seen order. "ct_name", "ct_hint" and "ct_des_s" give the single type
            // "ct", and keys without an underscore, such as "date", are skipped.
            for (Map.Entry<String, JsonElement> elzs : zsset)
            {
                String key = elzs.getKey();
                if (key.contains("_"))
                {
                    typeset.add(key.substring(0, key.indexOf("_")));
                }
            }
            for (String index_type : typeset)
            {
                ZSIndex entity = new ZSIndex();
                entity.index_city = index_city;
                entity.index_create = index_create;
                entity.index_type = index_type;
                // zs.get returns null for a missing key, so a type lacking any of the three fields
                // throws here.
                entity.index_name = zs.get(index_type + "_name").getAsString();
                entity.index_hint = zs.get(index_type + "_hint").getAsString();
                entity.index_des_s = zs.get(index_type + "_des_s").getAsString();
                list.add(entity);
            }
        }
        return list;
    }

    public static void main(String[] args) throws Exception
    {
        // Fetches one fixed city id and discards the result.
        parseZSIndexData("http://d1.weather.com.cn", "101010100");
    }
}
