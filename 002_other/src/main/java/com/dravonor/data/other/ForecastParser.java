/*
 * Scrapes weather forecasts for one city code from a weather site given as a base URL. The 40-day
 * forecast comes from a script file whose JSON array is handed to GsonUtil. The 15-day and 7-day
 * forecasts are read from HTML with Jsoup, one Forecast15d or Forecast7d per list item of the
 * first ul in the forecast block. Both HTML parsers read the page's update time from hidden inputs
 * and stamp it on every entry as time. They date each entry with a Calendar that advances one day
 * per item. No method catches exceptions, so network or layout errors reach the caller.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.Forecast15d;
import com.dravonor.data.other.vo_outside.Forecast40d;
import com.dravonor.data.other.vo_outside.Forecast7d;
import com.dravonor.platform.utiltools.GsonUtil;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 气象局预测解析器
 *    预测 天气
 *        40天、15天、7天
 */
public class ForecastParser {


    /**
     * 40天预测数据
     *       http://www.weather.com.cn/weather40d/58316.shtml
     * @param url
     * @return
     * @throws Exception
     */
    public static List<Forecast40d>  parse40dData(String url,String city_code)  throws Exception{
        // The current year and month pick the calendar file, so city_code 58316 yields a path
        // ending /calendar_new/<yyyy>/58316_<yyyyMM>.html.
        Date date = new Date();
        String lsStart = "var";
        String year1 = DateFormatUtils.format(date, "yyyy");
        String month1 = DateFormatUtils.format(date, "MM");
        url = url + "/calendar_new/" + year1+"/" + city_code + "_" + year1+ month1 + ".html";



        // Browser-like request headers, with the Host fixed and the Referer built from the city
        // code.
        Header[] heads = new Header[7];
        heads[0] = new BasicHeader("Host","d1.weather.com.cn");
        heads[1] = new BasicHeader("Connection","keep-alive");
        heads[2] = new BasicHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Safari/537.36");
        heads[3] = new BasicHeader("Referer","http://www.weather.com.cn/weather40d/" + city_code + "/.shtml");
        heads[4] = new BasicHeader("Accept","*/*");
        heads[5] = new BasicHeader("Accept-Encoding","gzip, deflate");
        heads[6] = new BasicHeader("Accept-Language","zh-CN,zh;q=0.9,en;q=0.8");
        String ls = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).headers( heads).url(url));




        List<Forecast40d> data_list = new ArrayList<Forecast40d>();

        // The body is a script assignment starting with "var", and from the first "[" on it is a
        // JSON array. Any other body, including null, gives an empty list.
        if(ls != null && ls.startsWith(lsStart)){
            int s1 = ls.indexOf("[");
            ls = ls.substring(s1);

            data_list.addAll(GsonUtil.jsonArrayToList(ls,Forecast40d.class));
        }

        return data_list;
    }



    /**
     * 15天 数据
     *        解析
     *         http://www.weather.com.cn/weather15d/140823.shtml
     * @throws Exception
     */
    public static List<Forecast15d>  parse15dData(String url,String city_code)  throws Exception{
        url = url + "/weather15d/" + city_code + ".shtml";
        //发送http请求
        String ls = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));

        List<Forecast15d> data_list = new ArrayList<Forecast15d>();

        // A null body, a missing #15d block or an empty first ul each give an empty list.
        if(ls != null) {

            Document dom = Jsoup.parse(ls);

            if (dom != null) {
                // Everything below is scoped to the element with id 15d; other forecast blocks on
                // the page are ignored.
                Element content = dom.getElementById("15d");
                if (content != null) {
                    Element div01 = content.getElementById("fc_15d_24h_internal_update_time");
                    Element div02 = content.getElementById("update_time");

                    // The internal update input holds yyyyMMddHH; this value only seeds the day
                    // counter below.
                    Date time = DateUtils.parseDate(div01.val(), new String[]{"yyyyMMddHH"});

                    // Publish time: the first eight digits of the internal value, which are the
                    // day, joined with update_time minus its colon. For example, those day digits
                    // plus "07:30" are parsed as yyyyMMdd0730.
                    Date date = DateUtils.parseDate(div01.val().substring(0, 8) + div02.val().replaceAll(":", ""), new String[]{"yyyyMMddHHmm"});

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);
                    // The first list item is dated seven days after the internal update time, and
                    // each later item one day further.
                    cal.add(Calendar.DAY_OF_MONTH, 7);

                    Elements uls = content.getElementsByTag("ul");
                    if (uls != null && uls.size() > 0) {
                        Elements lis = uls.get(0).getElementsByTag("li");

                        if (lis != null && lis.size() > 0) {
                            Iterator<Element> it = lis.iterator();

                            while (it.hasNext()) {
                                Element li = it.next();
                                // One Forecast15d per li of the first ul; the order of the lis
                                // fixes the date each one gets.
                                Forecast15d data = new Forecast15d();

                                //天气状态
                                data.wea = ClientSupport.selectElement(li.getElementsByClass("wea")).html();

                                //风向
                                String wind = ClientSupport.selectElement(li.getElementsByClass("wind")).html();
                                String wind1 = ClientSupport.selectElement(li.getElementsByClass("wind1")).html();
                                // Text such as "A转B" splits into w1 "A" and w2 "B"; without 转 both
                                // get the whole text. The wind force in wind1 is split the same
                                // way into wv1 and wv2.
                                if (wind.contains("转")) {
                                    data.w1 = wind.substring(0, wind.indexOf("转"));
                                    data.w2 = wind.substring(wind.indexOf("转") + 1);
                                } else {
                                    data.w2 = wind;
                                    data.w1 = wind;
                                }

                                if (wind1.contains("转")) {
                                    data.wv1 = wind1.substring(0, wind1.indexOf("转"));
                                    data.wv2 = wind1.substring(wind1.indexOf("转") + 1);
                                } else {
                                    data.wv2 = wind1;
                                    data.wv1 = wind1;
                                }

                                //图标   //   c02d  c02n
                                Elements bigs = li.getElementsByTag("big");
                                // Icons are taken only when there are exactly two big elements:
                                // the day class with "png30 d" removed and the night class with
                                // "png30 n" removed.
                                if (bigs != null && bigs.size() == 2) {
                                    data.c1 = bigs.get(0).className().replaceAll("png30 d", "");
                                    data.c2 = bigs.get(1).className().replaceAll("png30 n", "");
                                }

                                //最高 最低温度
                                Element tem = ClientSupport.selectElement(li.getElementsByClass("tem"));
                                // After stripping em tags and ℃, "<em>12℃</em>/3℃" becomes "12/3",
                                // giving max "12" and min "3"; the text must contain "/".
                                String tem1 = tem.html().replaceAll("<em>", "").replaceAll("</em>", "").replaceAll("℃", "");
                                data.max = tem1.substring(0, tem1.indexOf("/"));
                                data.min = tem1.substring(tem1.indexOf("/") + 1);


                                //系统参数
                                data.time = date;
                                // A new Date built from the calendar's millis, so the later add
                                // does not change this entry.
                                data.date = new Date(cal.getTimeInMillis());

                                data_list.add(data);
                                cal.add(Calendar.DAY_OF_MONTH, 1);
                            }

                        }
                    }
                }

            }
        }
        return data_list;
    }




    /**
     * 7天 数据
     *        解析
     *         http://www.weather.com.cn/weather/140823.shtml
     * @throws Exception
     */
    public static List<Forecast7d>  parse7dData(String url,String city_code)  throws Exception{

        url = url + "/weather/" + city_code + ".shtml";

        //发送http请求
        String ls = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));

        List<Forecast7d> data_list = new ArrayList<Forecast7d>();

        if(ls != null) {

            Document dom = Jsoup.parse(ls);

            if (dom != null) {
                Element content = dom.getElementById("7d");
                if (content != null) {
                    Element div01 = content.getElementById("fc_24h_internal_update_time");
                    Element div02 = content.getElementById("update_time");

                    // Same two hidden inputs as the 15-day page but with 7d ids; here the day
                    // counter starts on the update day itself, not seven days later.
                    Date time = DateUtils.parseDate(div01.val(), new String[]{"yyyyMMddHH"});

                    Date date = DateUtils.parseDate(div01.val().substring(0, 8) + div02.val().replaceAll(":", ""), new String[]{"yyyyMMddHHmm"});

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);

                    Elements uls = content.getElementsByTag("ul");
                    if (uls != null && uls.size() > 0) {
                        Elements lis = uls.get(0).getElementsByTag("li");

                        if (lis != null && lis.size() > 0) {
                            Iterator<Element> it = lis.iterator();

                            while (it.hasNext()) {
                                Element li = it.next();
                                Forecast7d data = new Forecast7d();

                                //天气状态
                                data.wea = ClientSupport.selectElement(li.getElementsByClass("wea")).html();

                                //风向,风力
                                Element wind1 = ClientSupport.selectElement(li.getElementsByClass("win"));
                                Elements winf = wind1.getElementsByTag("span");
                                Element wv = ClientSupport.selectElement(wind1.getElementsByTag("i"));
                                String temp1 = wv.html();

                                // One span sets only the second-period fields: w2 from its title
                                // and wv2 from the i text. Two spans give w1 and w2 from their
                                // titles and split the force at 转. Any other count leaves all wind
                                // fields unset.
                                if(winf != null && winf.size() >0){
                                    if(winf.size() == 1){
                                        data.w2 = ClientSupport.selectElement(winf,0).attr("title");
                                        data.wv2 = temp1;
                                    }
                                    else if(winf.size() == 2){
                                        data.w1 = ClientSupport.selectElement(winf,0).attr("title");
                                        data.w2 = ClientSupport.selectElement(winf,1).attr("title");
                                        //风力
                                        if (temp1.contains("转")) {
                                            data.wv1 = temp1.substring(0, temp1.indexOf("转"));
                                            data.wv2 = temp1.substring(temp1.indexOf("转") + 1);
                                        } else {
                                            data.wv2 = temp1;
                                            data.wv1 = temp1;
                                        }
                                    }
                                }

                                //图标   //   c02d  c02n
                                Elements bigs = li.getElementsByTag("big");
                                if (bigs != null && bigs.size() == 2) {
                                    // c1 is set only when the first class holds "png40 d", so it
                                    // can stay unset; c2 always takes the second class minus
                                    // "png40 n".
                                    if(bigs.get(0).className().contains("png40 d"))
                                        data.c1 = bigs.get(0).className().replaceAll("png40 d", "");

                                    data.c2 = bigs.get(1).className().replaceAll("png40 n", "");
                                }

                                //最高 最低温度
                                Element tem = ClientSupport.selectElement(li.getElementsByClass("tem"));
                                // The span holds the high and the i the low; each is stored minus
                                // ℃ only if found, so a day without a high keeps max unset.
                                Element ls_max = ClientSupport.selectElement(tem.getElementsByTag("span"));
                                Element ls_min = ClientSupport.selectElement(tem.getElementsByTag("i"));
                                if (ls_max != null)
                                    data.max = ls_max.html().replaceAll("℃", "");
                                if (ls_min != null){
                                    data.min = ls_min.html().replaceAll("℃", "");
                                }


                                //系统参数
                                data.time = date;
                                // time is the same publish time on every entry, while date steps
                                // one day per item from the update day.
                                data.date = new Date(cal.getTimeInMillis());

                                data_list.add(data);
                                cal.add(Calendar.DAY_OF_MONTH, 1);
                            }

                        }
                    }
                }

            }
        }
        return data_list;
    }

    /**
     * Manual run of the 7-day parser for one city code; the result is not used.
     */
    public static void main(String[] args)  throws Exception{
        List<Forecast7d> list1 = ForecastParser.parse7dData("http://www.weather.com.cn","101081107");
    }
}
