package com.belnerel.newproductdytt.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryUtilTest {
    /**
     * The day is parsed and printed in the same default zone, so the expectations hold in any time
     * zone.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @After
    public void today() {
        // day is static; clearing it keeps the fixed day from leaking into other tests.
        HistoryUtil.day = null;
    }

    private static String at(Date date) {
        return TIME.format(date);
    }

    @Test
    public void boundsAroundAFixedDay() throws Exception {
        HistoryUtil.day = TIME.parse("2024-05-15 10:30:00"); // a Wednesday in the second quarter
        // Weeks run Monday to Sunday: Wednesday 15 May 2024 falls in 13–19 May.
        assertEquals("2024-05-13 00:00:00", at(HistoryUtil.getTimesWeekmorning()));
        assertEquals("2024-05-19 23:59:59", at(HistoryUtil.getTimesWeeknight()));
        assertEquals("2024-05-01 00:00:00", at(HistoryUtil.getTimesMonthmorning()));
        assertEquals("2024-05-31 23:59:59", at(HistoryUtil.getTimesMonthnight()));
        // May is in the second quarter, which runs from April through June.
        assertEquals("2024-04-01 00:00:00", at(HistoryUtil.getCurrentQuarterStartTime()));
        assertEquals("2024-06-30 23:59:59", at(HistoryUtil.getCurrentQuarterEndTime()));
        assertEquals("2024-01-01 00:00:00", at(HistoryUtil.getCurrentYearStartTime()));
        assertEquals("2024-12-31 23:59:59", at(HistoryUtil.getCurrentYearEndTime()));
        assertEquals("2024-05-13", HistoryUtil.getTimeDate(HistoryUtil.getTimesWeekmorning()));
        assertEquals("2024", HistoryUtil.getTimeDateYear(HistoryUtil.getCurrentYearEndTime()));

        HistoryUtil.day = TIME.parse("2024-05-19 23:00:00"); // a Sunday ends its week
        // Late Sunday still belongs to the week that began on Monday the 13th, not to the next
        // one.
        assertEquals("2024-05-13 00:00:00", at(HistoryUtil.getTimesWeekmorning()));
    }
}
