/*
 * Holds one image entry: its date, URL and title as public fields.
 */
package com.dravonor.data.other.vo_outside;

import java.util.Date;

public class IMGProduct {

    public Date img_date;
    public String img_url;
    public String img_title;
}
