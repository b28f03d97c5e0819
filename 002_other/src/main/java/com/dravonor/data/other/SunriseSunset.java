/*
 * Computes, at construction, the sunrise and sunset of one calendar day for a latitude, longitude
 * and GMT offset. calculate finds the sun's angles (sunLongitude, sunDeclination) at the start of
 * this day and of the next, then walks 24 one-hour segments. In each segment it interpolates those
 * angles and tests the sun's altitude against a fixed zenith at the hour boundaries. Where the
 * altitude changes sign, a quadratic through the segment's start, middle and end gives the
 * crossing time. The getters and isDaytime only read the resulting fields, so each instance serves
 * one date and place.
 */
package com.dravonor.data.other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateUtils;

public class SunriseSunset
{
    /**
     * Its GMT year, month and day pick the day computed, and isDaytime tests the full instant
     * against the results.
     */
    private Date date;
    private double latitude;
    private double longitude;
    private Date sunriseDate;
    private Date sunsetDate;
    /**
     * Offset in hours on input. calculate rewrites it in place, and longitude too (degrees / 360);
     * for example, 8 becomes -8/24 = -0.333 days. So calculate must run once per instance, as the
     * constructor does.
     */
    private double timeZoneOffset;
    private boolean hasSunrise = false;
    private boolean hasSunset = false;
    /**
     * sunUp and sunDown are set only when the day has neither a sunrise nor a sunset.
     */
    private boolean sunUp = false;
    private boolean sunDown = false;
    private boolean daytime = false;
    private boolean sunriseCrossed = false;
    private boolean sunsetCrossed = false;
    private boolean gregorianCalendar = false;
    private int julianDayInt;
    private int year;
    private int month;
    private int dayOfMonth;
    private int loopIndex;
    private int sign;
    /**
     * These hour and minute fields hold 99 until a crossing of that kind is found, and a later
     * crossing overwrites an earlier one.
     */
    private double sunriseHour;
    private double sunsetHour;
    private double sunriseMinute;
    private double sunsetMinute;
    private double sinLatitude;
    private double cosLatitude;
    private double zenith;
    private SimpleDateFormat fullFormat;
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat dayFormat;
    private double sunLongitudeToday = 0.0D;
    private double sunLongitudeTomorrow = 0.0D;
    private double sunDeclinationToday = 0.0D;
    private double sunDeclinationTomorrow = 0.0D;
    private double hourTime;
    private double stepHours;
    private double dayFraction;
    private double julianDate;
    private double gregorianCorrection;
    private double monthsFromSeptember;
    private double prevSunLongitude;
    private double sunLongitudeEnd;
    private double sunLongitude;
    private double prevSunDeclination;
    private double midDeclination;
    private double sunDeclinationEnd;
    private double sunDeclinationStart;
    private double sunLongitudeSpan;
    private double sunDeclinationSpan;
    private double segmentStart;
    private double segmentMid;
    private double segmentEnd;
    private double segmentStartTime;
    private double segmentEndTime;
    private double daysSinceEpoch;
    private double siderealTime;
    private double centuries;
    private double prevAltitude;
    private double midAltitude;
    private double endAltitude;
    private TimeZone utcZone = TimeZone.getTimeZone("GMT");

    public SunriseSunset(double latitude, double longitude, Date date, double timeZoneOffset)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.timeZoneOffset = timeZoneOffset;
        calculate();
    }

    private void calculate()
    {
        try
        {
            yearFormat = new SimpleDateFormat("yyyy");
            yearFormat.setLenient(false);
            yearFormat.setTimeZone(utcZone);
            monthFormat = new SimpleDateFormat("M");
            monthFormat.setLenient(false);
            monthFormat.setTimeZone(utcZone);
            dayFormat = new SimpleDateFormat("d");
            dayFormat.setLenient(false);
            dayFormat.setTimeZone(utcZone);
            year = Integer.parseInt(yearFormat.format(date));
            month = Integer.parseInt(monthFormat.format(date));
            dayOfMonth = Integer.parseInt(dayFormat.format(date));
            // In the final step, -0.333 days becomes round(-0.333 × 1440) = -480 minutes, so a
            // 06:10 clock time turns into 22:10 GMT on the day before.
            timeZoneOffset /= 24.0D;
            timeZoneOffset = -timeZoneOffset;
            longitude /= 360.0D;
            if (year >= 1583)
                gregorianCalendar = true;
            // Julian day number, with the Gregorian correction applied from 1583 on
            julianDate = -Math.floor(7.0D * (Math.floor((month + 9.0D) / 12.0D) + year) / 4.0D) + Math.floor(month * 275.0D / 9.0D) + dayOfMonth + 1721027.0D + year * 367.0D;
            if (gregorianCalendar)
            {
                // The floor(|month − 9| / 7) term is 1 only for January (8/7) and February (7/7),
                // where sign is -1, so those two months use year − 1 in the century correction.
                if (month - 9.0D < 0.0D)
                    sign = -1;
                else
                    sign = 1;
                monthsFromSeptember = Math.abs(month - 9.0D);
                // Example, March 2024: floor(2024 / 100) = 20, and (20 + 1) × 0.75 = 15.75, which
                // floored and negated is -15. With the +2, julianDate moves back 13.
                gregorianCorrection = -Math.floor((Math.floor(Math.floor(year + sign * Math.floor(monthsFromSeptember / 7.0D)) / 100.0D) + 1.0D) * 0.75D);
                julianDate = julianDate + gregorianCorrection + 2.0D;
            }
            // daysSinceEpoch counts from reference day 2451545 plus half a day, and centuries is
            // that count over 36525, plus one.
            julianDayInt = (int) julianDate - 1;
            daysSinceEpoch = julianDayInt - 2451545.0D + 0.5D;
            centuries = daysSinceEpoch / 36525.0D + 1.0D;
            // The offset and longitude, both now fractions, are folded in here. Keeping only the
            // fractional part and scaling it gives an angle in [0, 2π).
            siderealTime = (24110.5D + daysSinceEpoch * 8640184.813D / 36525.0D + (86636.6D * timeZoneOffset) + (86400.0D * longitude)) / 86400.0D;
            siderealTime -= Math.floor(siderealTime);
            siderealTime = siderealTime * 2.0D * Math.PI;
            // Shifts the day start to the zone's midnight, so both loops sample the local day
            // rather than the GMT one.
            daysSinceEpoch += timeZoneOffset;
            double a;
            double b;
            // Sun position at the start of this day and of the next one
            for (loopIndex = 0; loopIndex <= 1; loopIndex++)
            {
                // a and b are reduced to one turn, then converted to radians. The atan(x / sqrt(1
                // − x²)) forms below equal asin(x) for |x| < 1.
                a = 0.779072D + 0.00273790931D * daysSinceEpoch;
                a = a - Math.floor(a);
                a = a * 2.0D * Math.PI;
                b = 0.993126D + 0.0027377785D * daysSinceEpoch;
                b = b - Math.floor(b);
                b = b * 2.0D * Math.PI;
                double c = 0.39785D * Math.sin(a) - 0.01D * Math.sin(a - b) + 0.00333D * Math.sin(a + b) - 0.00021D * Math.sin(a) * centuries;
                double d = 1.0D - 0.03349D * Math.cos(b) - 0.00014D * Math.cos(2.0D * a) + 0.00008D * Math.cos(a);
                double e = -0.0001D - 0.04129D * Math.sin(2.0D * a) + 0.03211D * Math.sin(b) - 0.00104D * Math.sin(2.0D * a - b) - 0.00035D * Math.sin(2.0D * a + b) - 0.00008D * Math.sin(b) * centuries;
                double f = e / Math.sqrt(d - c * c);
                sunLongitude = a + Math.atan(f / Math.sqrt(1.0D - f * f));
                double g = c / Math.sqrt(d);
                sunDeclinationStart = Math.atan(g / Math.sqrt(1.0D - g * g));
                if (loopIndex == 0)
                {
                    sunLongitudeToday = sunLongitude;
                    sunDeclinationToday = sunDeclinationStart;
                }
                else
                {
                    sunLongitudeTomorrow = sunLongitude;
                    sunDeclinationTomorrow = sunDeclinationStart;
                }
                daysSinceEpoch += 1.0D;
            }
            // When the angle wraps past 2π, adding 2π keeps the day's change small and positive,
            // so the hourly interpolation does not sweep back almost a full turn.
            if (sunLongitudeTomorrow < sunLongitudeToday)
                sunLongitudeTomorrow += 2.0D * Math.PI;
            zenith = 1.5853349194640092D;
            sinLatitude = Math.sin(latitude * Math.PI / 180.0D);
            cosLatitude = Math.cos(latitude * Math.PI / 180.0D);
            prevSunLongitude = sunLongitudeToday;
            prevSunDeclination = sunDeclinationToday;
            sunLongitudeSpan = sunLongitudeTomorrow - sunLongitudeToday;
            sunDeclinationSpan = sunDeclinationTomorrow - sunDeclinationToday;
            stepHours = .26251616834300473D;
            sunriseHour = 99.0D;
            sunriseMinute = 99.0D;
            sunsetHour = 99.0D;
            sunsetMinute = 99.0D;
            prevAltitude = 0.0D;
            endAltitude = 0.0D;
            // Step through the day hour by hour, looking for horizon crossings
            for (loopIndex = 0; loopIndex < 24; loopIndex++)
            {
                hourTime = loopIndex;
                // The angles are interpolated linearly to the segment's end. segmentStart and
                // segmentEnd are the siderealTime-based angle minus sunLongitude at each boundary.
                dayFraction = (hourTime + 1.0D) / 24.0D;
                sunLongitudeEnd = sunLongitudeToday + dayFraction * sunLongitudeSpan;
                sunDeclinationEnd = sunDeclinationToday + dayFraction * sunDeclinationSpan;
                segmentStartTime = siderealTime + hourTime * stepHours;
                segmentEndTime = segmentStartTime + stepHours;
                segmentStart = segmentStartTime - prevSunLongitude;
                segmentEnd = segmentEndTime - sunLongitudeEnd;
                segmentMid = (segmentEnd + segmentStart) / 2.0D;
                midDeclination = (sunDeclinationEnd + prevSunDeclination) / 2.0D;
                // Altitude test: sin(lat)·sin(decl) + cos(lat)·cos(decl)·cos(angle) − cos(zenith),
                // which is positive above the threshold. Only the first segment computes its start
                // value; later segments reuse the previous end.
                if (loopIndex == 0)
                {
                    prevAltitude = sinLatitude * Math.sin(prevSunDeclination) + cosLatitude * Math.cos(prevSunDeclination) * Math.cos(segmentStart) - Math.cos(zenith);
                }
                else
                {
                    prevAltitude = endAltitude;
                }
                endAltitude = sinLatitude * Math.sin(sunDeclinationEnd) + cosLatitude * Math.cos(sunDeclinationEnd) * Math.cos(segmentEnd) - Math.cos(zenith);
                // Matching signs at both ends count as no crossing in this hour, and the
                // interpolation start still advances.
                if (((prevAltitude >= 0.0D) && (endAltitude >= 0.0D)) || ((prevAltitude < 0.0D) && (endAltitude < 0.0D)))
                {
                    prevSunLongitude = sunLongitudeEnd;
                    prevSunDeclination = sunDeclinationEnd;
                }
                else
                {
                    midAltitude = sinLatitude * Math.sin(midDeclination) + cosLatitude * Math.cos(midDeclination) * Math.cos(segmentMid) - Math.cos(zenith);
                    // Fits y(t) = a·t² + b·t + prevAltitude through t = 0, 0.5 and 1, so y(1) = a
                    // + b + prevAltitude = endAltitude. h is the discriminant, and h < 0 records
                    // nothing.
                    a = 2.0D * endAltitude - 4.0D * midAltitude + 2.0D * prevAltitude;
                    b = 4.0D * midAltitude - 3.0D * prevAltitude - endAltitude;
                    double h = b * b - a * 4.0D * prevAltitude;
                    if (h < 0.0D)
                    {
                        prevSunLongitude = sunLongitudeEnd;
                        prevSunDeclination = sunDeclinationEnd;
                    }
                    else
                    {
                        h = Math.sqrt(h);
                        // The flags are cleared per segment so that an earlier hour's flag cannot
                        // rewrite these times. An end altitude of exactly zero sets neither flag.
                        sunriseCrossed = false;
                        sunsetCrossed = false;
                        if ((prevAltitude < 0.0D) && (endAltitude > 0.0D))
                        {
                            sunriseCrossed = true;
                            hasSunrise = true;
                        }
                        if ((prevAltitude > 0.0D) && (endAltitude < 0.0D))
                        {
                            sunsetCrossed = true;
                            hasSunset = true;
                        }
                        // The root is a fraction of the hour, and the other root is taken when
                        // this one leaves [0, 1]. Example: altitudes -0.02, 0 and 0.01 give a =
                        // -0.02, b = 0.05, h = 0.03 and result 0.5.
                        double result = (h - b) / (a * 2.0D);
                        if ((result > 1.0D) || (result < 0.0D))
                            result = (-h - b) / (a * 2.0D);
                        if (sunriseCrossed == true)
                        {
                            // Adding 0.008333 h (half a minute) before flooring rounds to the
                            // nearest minute, so hour 6 with result 0.5 gives 6:30.
                            sunriseHour = Math.floor(hourTime + result + 0.008333333333333333);
                            sunriseMinute = Math.floor(60.0D * (hourTime + result + 0.008333333333333333 - sunriseHour));
                        }
                        if (sunsetCrossed == true)
                        {
                            sunsetHour = Math.floor(hourTime + result + 0.008333333333333333);
                            sunsetMinute = Math.floor(60.0D * (hourTime + result + 0.008333333333333333 - sunsetHour));
                        }
                        prevSunLongitude = sunLongitudeEnd;
                        prevSunDeclination = sunDeclinationEnd;
                    }
                }
            }
            // Without any crossing, the sign at the end of the last hour decides between sun up
            // all day and sun down all day.
            if ((hasSunrise == false) && (hasSunset == false))
            {
                if (endAltitude < 0.0D)
                    sunDown = true;
                else
                    sunUp = true;
            }
            fullFormat = new SimpleDateFormat("d M yyyy HH:mm z");
            // The hours found are on the zone's clock: moving them by the negated offset (now in
            // days) turns them into the real instant, comparable with date.
            if (hasSunrise == true)
                sunriseDate = DateUtils.addMinutes(fullFormat.parse(dayOfMonth + " " + month + " " + year + " " + ((int) sunriseHour + ":" + (int) sunriseMinute + " GMT")), (int) Math.round(timeZoneOffset * 1440.0D));
            if (hasSunset == true)
                sunsetDate = DateUtils.addMinutes(fullFormat.parse(dayOfMonth + " " + month + " " + year + " " + ((int) sunsetHour + ":" + (int) sunsetMinute + " GMT")), (int) Math.round(timeZoneOffset * 1440.0D));
        }
        catch (ParseException ex)
        {
            // A parse failure prints the error and ends the JVM with status 1 instead of throwing.
            System.out.println("\nCannot parse date");
            System.out.println(ex);
            System.exit(1);
        }
    }

    /**
     * Null when no sunrise was found, as on a day when the sun stays up or down.
     */
    public Date getSunrise()
    {
        if (hasSunrise == true)
            return sunriseDate;
        else
            return null;
    }

    public Date getSunset()
    {
        if (hasSunset == true)
            return sunsetDate;
        else
            return null;
    }

    public boolean isSunrise()
    {
        return hasSunrise;
    }

    public boolean isSunset()
    {
        return hasSunset;
    }

    public boolean isSunUp()
    {
        return sunUp;
    }

    public boolean isSunDown()
    {
        return sunDown;
    }

    /**
     * Recomputes daytime on every call. With both times and sunrise first, daylight is [sunrise,
     * sunset); with sunset first, it is at or after sunrise, or before sunset. With only one time,
     * daylight runs from sunrise on, or until sunset.
     */
    public boolean isDaytime()
    {
        if ((hasSunrise == true) && (hasSunset == true))
        {
            if (sunriseDate.before(sunsetDate) == true)
            {
                if (((date.after(sunriseDate)) || ((date.equals(sunriseDate)))) && (date.before(sunsetDate)))
                    daytime = true;
                else
                    daytime = false;
            }
            else
            {
                if (((date.after(sunriseDate)) || (date.equals(sunriseDate))) || (date.before(sunsetDate)))
                    daytime = true;
                else
                    daytime = false;
            }
        }
        else if (sunUp == true)
            daytime = true;
        else if (sunDown == true)
            daytime = false;
        else if (hasSunrise == true)
        {
            if (!date.before(sunriseDate))
                daytime = true;
            else
                daytime = false;
        }
        else if (hasSunset == true)
        {
            if (date.before(sunsetDate))
                daytime = true;
            else
                daytime = false;
        }
        else
            daytime = false;
        return daytime;
    }
}
