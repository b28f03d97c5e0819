// Stand-in for the maker's utility library (not to be had): only the members this project calls.
package com.dravonor.platform.utiltools;

import java.net.URI;

public class StringUtil {

    /**
     * Splits on runs of blanks; leading and trailing blanks give no empty part.
     */
    public static String[] splitBySpace(String str) {
        return str.trim().split("\\s+");
    }

    /**
     * The scheme://host[:port] part of a URL, e.g. "http://10.0.0.1:8080" for
     * "http://10.0.0.1:8080/a/b.txt".
     */
    public static String getUrlHost(String url) {
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getRawAuthority();
    }
}
