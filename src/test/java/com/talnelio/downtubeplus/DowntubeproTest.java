/*
 * Tests three helpers of the app class. convertDateToString gives a relative-age text, and
 * getViewsString gives a shortened view count. getDownloads fills the shared progressDownloads
 * list from the DownloadManager. enqueue is also used by the fragment tests to seed Robolectric's
 * DownloadManager with requests in a chosen status.
 */
package com.talnelio.downtubeplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.math.BigInteger;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DowntubeproTest {

    /**
     * Durations in milliseconds; each argument below is an age in these units.
     */
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void convertDateToStringTakesTheLargestUnit() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is pinned to UTC for these calls and restored in finally, so later
        // tests see the original zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Each pair sits on a unit boundary: just below it the smaller unit is used, and at it
            // the larger one. For example, 7 days minus 1 ms still gives "6 days ago", while
            // exactly 7 days gives "1 weeks ago".
            assertEquals("59 minutes ago", Downtubepro.convertDateToString(HOUR - MINUTE));
            assertEquals("1 hours ago", Downtubepro.convertDateToString(HOUR));
            assertEquals("1 days ago", Downtubepro.convertDateToString(DAY));
            assertEquals("6 days ago", Downtubepro.convertDateToString(7 * DAY - 1));
            assertEquals("1 weeks ago", Downtubepro.convertDateToString(7 * DAY));
            // Weeks run up to 35 days and months up to 365, so the last millisecond before a year
            // reads as 13 months.
            assertEquals("4 weeks ago", Downtubepro.convertDateToString(35 * DAY - 1));
            assertEquals("1 months ago", Downtubepro.convertDateToString(35 * DAY));
            assertEquals("13 months ago", Downtubepro.convertDateToString(365 * DAY - 1));
            assertEquals("1 years ago", Downtubepro.convertDateToString(365 * DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void getViewsStringShortensCounts() {
        // Counts below 1000 are kept as they are. Larger counts keep one decimal, a zero decimal
        // is dropped, and digits are cut off rather than rounded, so 999999 gives 999.9K, not
        // 1000K. B is the largest suffix, so 1.2 trillion reads 1200B.
        String[][] cases = {{"999", "999"}, {"1000", "1K"}, {"1500", "1.5K"}, {"999999", "999.9K"},
                {"1000000", "1M"}, {"2300000", "2.3M"}, {"4100000000", "4.1B"}, {"1200000000000", "1200B"}};
        for (String[] c : cases)
            assertEquals(c[1], Downtubepro.getViewsString(new BigInteger(c[0])));
    }

    @Test
    public void getDownloadsListsEachUnfinishedDownloadOnce() {
        long running = enqueue("a.mp4", DownloadManager.STATUS_RUNNING);
        enqueue("b.mp4", DownloadManager.STATUS_SUCCESSFUL);
        enqueue("c.mp4", DownloadManager.STATUS_FAILED);
        // getDownloads is called twice to show that a repeated call does not add the same download
        // again.
        Downtubepro.getDownloads();
        Downtubepro.getDownloads();
        assertEquals(1, Downtubepro.progressDownloads.size());
        // Only the running request is listed; the successful and failed ones are left out.
        assertEquals(running, Downtubepro.progressDownloads.get(0).getId());
        assertEquals("a.mp4", Downtubepro.progressDownloads.get(0).getTitle());
        // The path is DOWNLOAD_FOLDER plus the title, the same destination that enqueue sets.
        assertEquals(Downtubepro.DOWNLOAD_FOLDER + "a.mp4", Downtubepro.progressDownloads.get(0).getDownloadPath());
        assertEquals(DownloadManager.STATUS_RUNNING, Downtubepro.progressDownloads.get(0).getStatus());
    }

    /** Enqueues a download with the app's DownloadManager and gives it the status. */
    public static long enqueue(String title, int status) {
        // The request goes to the app's own DownloadManager instance, so getDownloads queries it;
        // Robolectric's shadow only records the request.
        long id = Downtubepro.downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/" + title))
                .setTitle(title).setDestinationUri(Uri.fromFile(new File(Downtubepro.DOWNLOAD_FOLDER + title))));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(Downtubepro.downloadManager).getRequest(id))).setStatus(status);
        return id;
    }
}
