// Stand-in for the maker's utility library (not to be had): only the members this project calls.
package com.dravonor.platform.utiltools;

public class TypeUtil {

    public static Integer castToInt(Object value) {
        Double d = castToDouble(value);
        return d == null ? null : d.intValue();
    }

    public static Float castToFloat(Object value) {
        Double d = castToDouble(value);
        return d == null ? null : d.floatValue();
    }

    /**
     * A number, or text holding one; null or anything else gives null.
     */
    public static Double castToDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
