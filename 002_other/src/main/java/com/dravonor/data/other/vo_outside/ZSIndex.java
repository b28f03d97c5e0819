/*
 * Holds one index entry for a city: type, name, hint, description and creation Date.
 */
package com.dravonor.data.other.vo_outside;

import java.util.Date;

public class ZSIndex {
    public String index_city;
    public String index_type;
    public String index_name;
    public String index_hint;
    public String index_des_s;
    public Date index_create;
}
