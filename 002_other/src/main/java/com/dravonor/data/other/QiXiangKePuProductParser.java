/*
 * Scrapes a science-popularization news list from the China Meteorological Administration site
 * into QiXiangKePuProduct entries. parseData_CmaKppd reads the list page and resolves each entry's
 * link with handUrl. It then fetches the article body through parseContent_CmaKppd, so one list
 * costs one request plus one per item. Exceptions are not caught, so a failure on any article
 * aborts the whole list.
 */
package com.dravonor.data.other;

import com.dravonor.data.other.vo_outside.QiXiangKePuProduct;
import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 科普内容解析
 *     1  中国气象科普产品公告解析
 *             http://www.cma.gov.cn/kppd/kppdmsgd/
 *
 *
 */
public class QiXiangKePuProductParser {

    /**
     * Takes the list page URL, which also serves as the base that handUrl resolves links against.
     */
    public  static   List<QiXiangKePuProduct>  parseData_CmaKppd(String url) throws Exception{
        List<QiXiangKePuProduct> data_list = new ArrayList<QiXiangKePuProduct>();
        String data = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));

        if(data != null){
            Document doc = Jsoup.parse(data);
            if(doc != null){
                Element content = doc.getElementById("content");
                if(content != null){
                    // Only the first ul inside #content is read; any missing stage yields an empty
                    // list.
                    Elements uls = content.getElementsByTag("ul");

                    if(uls != null && uls.size()>0){
                        Elements lis = uls.get(0).getElementsByTag("li");

                        if(lis != null){
                            Iterator<Element> it = lis.iterator();
                            while(it.hasNext()){
                                Element li = it.next();
                                Elements alinks = li.getElementsByTag("a");
                                Elements spans = li.getElementsByTag("span");
                                // An li needs at least one a and one span; the first a gives the
                                // title and link, and the first span gives the date text.
                                if(alinks != null && alinks.size()>0 && spans != null && spans.size()>0){
                                    Element ls_a = alinks.get(0);
                                    Element ls_span = spans.get(0);

                                    QiXiangKePuProduct vo = new QiXiangKePuProduct();
                                    vo.title = ls_a.text();
                                    vo.date = ls_span.text();
                                    vo.url = handUrl(url,ls_a.attr("href"));
                                    // Fetches the article synchronously inside the loop, so items
                                    // are filled one request at a time.
                                    vo.content = parseContent_CmaKppd(vo.url);
                                    data_list.add(vo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return data_list;
    }

    /**
     * 数据内容转换
     * @return
     * @throws Exception
     */
    public  static  String  parseContent_CmaKppd(String url) throws Exception{
        StringBuilder ls_buffer = new StringBuilder();
        String data = HttpClientUtil.get(HttpConfig.custom().encoding("utf-8")
                .client(ClientSupport.createHttpClient()).url(url));
        if(data != null){
            Document dom = Jsoup.parse(data);
            if(dom != null){

                Element site = dom.getElementById("content");
                if(site != null) {
                    // The article body is the inner HTML of the first TRS_Editor element in
                    // #content; if anything is missing the result is an empty string.
                    Elements divs = site.getElementsByClass("TRS_Editor");
                    if(divs !=null && divs.size() > 0){
                        Element ls_div = divs.get(0);
                        if(ls_div != null){
                            String wtd = ls_div.html();

                            // Relative src="./ paths are rewritten against the page's directory. A
                            // page ending /kppdmsgd/t.html gives a prefix ending /kppdmsgd/, so
                            // src="./a.jpg" becomes that prefix plus "/./a.jpg".
                            String aa = url.substring(0,url.lastIndexOf("/") + 1);
                            ls_buffer.append(wtd.replaceAll("src=\"\\./","src=\"" + aa + "/./"));
                        }
                    }
                }
            }
        }
        return  ls_buffer.toString();
    }


    /**
     * A href starting with "/" is taken from url's site root; any other not starting with "http" is
     * joined to url with "/", while a null href comes back null. For example url ".../kppdmsgd/"
     * and href "./t.html" give ".../kppdmsgd//./t.html".
     */
    public static String handUrl(String url,String url1){
        if(url1 != null){
            if(url1.startsWith("/")){
                url1 = URI.create(url).resolve(url1).toString();
            } else if(!url1.startsWith("http")){
                url1 = url + "/" + url1;
            }
        }
        return url1;
    }


    /**
     * Fetches the list page, including every article, and prints each entry.
     */
    public static void main(String[] args)  throws  Exception{
        List<QiXiangKePuProduct> list = QiXiangKePuProductParser.parseData_CmaKppd("http://www.cma.gov.cn/kppd/kppdmsgd/");
        for(QiXiangKePuProduct vo : list)
            System.out.println(vo.toString());
    }

}
