/*
 * Holds one article's title, date, URL and content. toString joins date, title and URL with " & "
 * and leaves out content.
 */
package com.dravonor.data.other.vo_outside;

public class QiXiangKePuProduct {

    public String title;
    public String date;
    public String url;
    public String content;

    @Override
    public String toString(){
        return date+" & "+title+" & "+url;
    }
}
