/*
 * Scrapes a radar page's time strip into IMGProduct entries, each an image URL with its timestamp.
 * Each element of class time inside #timeWrap supplies a data-img URL and a data-time stamp that
 * has no year. The current year is added, and the date is moved back a year when the result lands
 * too far ahead of now.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.IMGProduct;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 图片解析数据
 *    1  雷达    http://www.nmc.cn/publish/radar/chifeng.html
 */
public class IMGProductParser {



    /**
     * NMC 内蒙古雷达图
     *     http://www.nmc.cn/publish/radar/chifeng.html
     *@param url
     * @return
     * @throws Exception
     */
    public static List<IMGProduct>  parseDataNMC(String url)  throws Exception{
        List<IMGProduct> data_list = new ArrayList<IMGProduct>();

        //http请求
        String ls = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));



        // A null body yields the empty list; the year is taken once per call and used for every
        // frame.
        if(ls != null){
            Date now = new Date();
            String year = DateFormatUtils.format(now, "yyyy");

            //对原对象进行解析
            Document dom = Jsoup.parse(ls);

            if(dom != null){
                Element content = dom.getElementById("timeWrap");
                if(content != null){
                    Elements times = content.getElementsByClass("time");
                    if(times != null){
                        Iterator<Element> it = times.iterator();
                        while (it.hasNext()) {
                            Element ls1 = it.next();

                            String img = ls1.attr("data-img");		//比如 http://www.nmc.cn/f/vis/newcolimg/W_YCPI_C_BJZZ_SEVP_GRS_CND_CMPREFA_CAD00_P9X_L88_201802121458_CMA_0.png?Z9kYI6_ms.s3HMP5
                            String time = ls1.attr("data-time");	//比如  02/12 14:58

                            // Only image URLs that contain "?" are kept; others are skipped
                            // silently.
                            int mm = img.indexOf("?");
                            if(mm >=0){
                                IMGProduct data = new IMGProduct();
                                data.img_url = img;

                                //判断时间差，跨年
                                data.img_date = DateUtils.parseDate(year + " " + time, new String[]{"yyyy MM/dd HH:mm"});
                                long time2 = data.img_date.getTime() - now.getTime();

                                // A stamp parsed into the current year that lies more than
                                // 1039228928 ms after now is taken as last year's. For example, a
                                // late-December frame read in early January would otherwise land
                                // almost a year ahead.
                                if(time2 > 1039228928L)
                                    data.img_date = DateUtils.addYears(data.img_date,-1);

                                data_list.add(data);
                            }
                        }
                    }
                }
            }
        }

        return data_list;
    }





}
