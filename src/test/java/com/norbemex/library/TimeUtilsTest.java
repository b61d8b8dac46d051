/*
 * Checks that TimeUtils converts Unix seconds to text and back without loss, and that dateDiff
 * counts only whole days.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;

import com.norbemex.library.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The time rules of the coupon, gift and VIP screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class TimeUtilsTest {

    @Test
    public void secondsAndTextConvertBothWays() {
        // The pattern keeps seconds, so the text must parse back to the same count; the String
        // overload of timeStamp2Str must format exactly like the long one.
        long seconds = 1700000000L;
        String text = TimeUtils.timeStamp2Str(seconds, TimeUtils.TIME_FORMAT_YMDHMS);
        assertEquals(String.valueOf(seconds), TimeUtils.str2TimeStamp(text, TimeUtils.TIME_FORMAT_YMDHMS));
        assertEquals(text, TimeUtils.timeStamp2Str(String.valueOf(seconds), TimeUtils.TIME_FORMAT_YMDHMS));
    }

    @Test
    public void wholeDaysLeftForTheCountdown() {
        // VIPPAuthFragment shows the day count only from one whole day on
        assertEquals(1, TimeUtils.dateDiff("2015-01-01 00:00:00", "2015-01-02 23:59:59")[0]);
        // One second short of 24 hours still gives zero, so element 0 of the result is whole days
        // rounded down; the case above, 47:59:59 apart, gives 1.
        assertEquals(0, TimeUtils.dateDiff("2015-01-01 00:00:00", "2015-01-01 23:59:59")[0]);
    }
}
