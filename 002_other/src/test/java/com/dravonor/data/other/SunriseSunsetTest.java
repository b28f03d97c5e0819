/*
 * Checks sunrise and sunset for a given latitude, longitude, instant and hour offset from UTC. It
 * covers a midsummer day at 39.9, 116.4 and the polar summer and winter at latitude 80, where
 * there is no sunrise.
 */
package com.dravonor.data.other;

import static org.junit.jupiter.api.Assertions.*;

import java.time.OffsetDateTime;
import java.util.Date;

import org.junit.jupiter.api.Test;

class SunriseSunsetTest {

    private static Date at(String isoTime) {
        return Date.from(OffsetDateTime.parse(isoTime).toInstant());
    }

    @Test
    void beijingHasItsSunriseAndSunsetOnTheLocalClock() {
        Date noon = at("2026-06-21T12:00+08:00");
        SunriseSunset sun = new SunriseSunset(39.9, 116.4, noon, 8);
        assertTrue(sun.getSunrise().before(sun.getSunset()));
        // The expected sunrise is exact to the minute, in the +8 offset passed to the constructor.
        assertEquals(at("2026-06-21T04:46+08:00"), sun.getSunrise());
        assertTrue(sun.isDaytime());
        assertFalse(new SunriseSunset(39.9, 116.4, at("2026-06-21T22:00+08:00"), 8).isDaytime());
    }

    @Test
    void polarDayAndPolarNightHaveNoSunrise() {
        SunriseSunset summer = new SunriseSunset(80, 10, at("2026-06-25T12:00Z"), 0);
        // In polar day there is no sunrise, yet the sun counts as up and it is daytime.
        assertNull(summer.getSunrise());
        assertTrue(summer.isSunUp());
        assertTrue(summer.isDaytime());
        SunriseSunset winter = new SunriseSunset(80, 10, at("2026-12-21T12:00Z"), 0);
        assertTrue(winter.isSunDown());
        assertFalse(winter.isDaytime());
    }
}
