/*
 * Tests ApiAdManager.reportAdWithMacro, which fills the placeholder macros in a report URL with
 * the view size, touch coordinates and times and then sends it. The sent request is read back
 * through AppTestSupport's report queue.
 */
package com.landevel.apps.mobile.edu.ad;

import com.landevel.apps.mobile.edu.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiAdManagerTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    @Test
    public void clickReportFillsSizeCoordinatesAndTimesInSeconds() {
        // Drains earlier reports so that only this call's report is left to match.
        AppTestSupport.takeAdReports();
        long before = System.currentTimeMillis() / 1000;
        // Arguments in order: width 640, height 100, down x 12.5 and down y 0, down time, up x -3
        // and up y 40, up time. The 0 and the -3 both come out as -999.0, while 12.5 and 40 pass
        // through. Times are cut to seconds, so 1700000000999 becomes 1700000000 and 1700000002001
        // becomes 1700000002.
        ApiAdManager.reportAdWithMacro("http://adx.spin-view.com/report/click?slot=7&w=__WIDTH__&h=__HEIGHT__"
                        + "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"
                        + "&t=__EVENT_TIME__&ts=__CLICK_TIME_START__&te=__CLICK_TIME_END__",
                640, 100, 12.5f, 0f, 1700000000999L, -3f, 40f, 1700000002001L);
        List<String> reports = AppTestSupport.awaitAdReport("/report/click?slot=7&").stream()
                .filter(r -> r.startsWith("/report/click?slot=7&")).collect(Collectors.toList());
        long after = System.currentTimeMillis() / 1000;
        assertEquals(1, reports.size());
        String prefix = "/report/click?slot=7&w=640&h=100&dx=12.5&dy=-999.0&ux=-999.0&uy=40.0&t=";
        String report = reports.get(0);
        assertTrue(report, report.startsWith(prefix) && report.endsWith("&ts=1700000000&te=1700000002"));
        // __EVENT_TIME__ takes the current time in seconds rather than either passed time, so it
        // can only be bounded by before and after.
        long t = Long.parseLong(report.substring(prefix.length(), report.indexOf("&ts=")));
        assertTrue(report, t >= before && t <= after);
    }
}
