/*
 * Tests CountDownDigits on its own, setting and reading its private fields through GameTestBase's
 * reflective helpers. Each test gets a fresh instance with init already run.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class CountDownDigitsTest
{
    private CountDownDigits d;

    @Before
    public void create()
    {
        d = new CountDownDigits(null, RuntimeEnvironment.getApplication().getResources());
        d.init();
    }

    private void set(String name, Object value)
    {
        GameTestBase.set(d, name, value);
    }

    private <T> T get(String name)
    {
        return GameTestBase.field(d, name);
    }

    private void shows(long value, int big, int small)
    {
        set("countValue", value);
        d.update(301);
        assertEquals(big * 10 + small, (int) get("bigSec") * 10 + (int) get("smallSec"));
    }

    @Test
    public void countsOnlyWhenOnFirstByFrameDeltaThenByWallClock()
    {
        d.update(301);
        d.update(301);
        assertEquals(60000, d.getCountValue());
        d.setCount(true);
        // The first update after counting is turned on leaves 60000; the next one takes off its
        // delta of 200.
        d.update(200);
        assertEquals(60000, d.getCountValue());
        d.update(200);
        assertEquals(59800, d.getCountValue());
        set("previousTime", System.currentTimeMillis() - 5300);
        d.update(301);
        long v = d.getCountValue();
        assertTrue("was " + v, v <= 59800 - 5300 && v > 49800);
        d.setCount(false);
        d.update(301);
        assertEquals(v, d.getCountValue());
    }

    @Test
    public void digitsWithLeadingZeroUnderTenAndWholeElapsedSeconds()
    {
        shows(10000, 1, 0);
        shows(9999, 0, 9);
        set("countValue", 42300L);
        // 60000 less 42300 is 17700 ms gone, which counts as 17 whole seconds.
        assertEquals(17, d.getResult());
    }

    @Test
    public void blinksEveryHalfSecondOnlyUnderTenSeconds()
    {
        set("countValue", 10000L);
        // At 10000 ms there is no blink. From 9999 it flips only after more than 500 ms, on at the
        // 501st and off again after 501 more.
        d.update(501);
        assertEquals(false, get("blink"));
        set("countValue", 9999L);
        d.update(500);
        assertEquals(false, get("blink"));
        d.update(1);
        assertEquals(true, get("blink"));
        d.update(501);
        assertEquals(false, get("blink"));
    }
}
