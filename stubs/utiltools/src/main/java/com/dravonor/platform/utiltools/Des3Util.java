// Stand-in for the maker's utility library (not to be had). The maker's key and cipher are not here,
// so this decoder never decodes: it always throws, and CIMISS_DES keeps each setting as given.
package com.dravonor.platform.utiltools;

public class Des3Util {

    public static String decode(String encoded) throws Exception {
        throw new UnsupportedOperationException("Des3Util stand-in: no key, nothing is decoded");
    }
}
