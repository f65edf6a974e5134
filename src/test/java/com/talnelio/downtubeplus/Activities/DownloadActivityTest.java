/*
 * Robolectric tests for DownloadActivity, driven through its list and the shared download state.
 * open builds the activity with a video id and the title "Sunrise" after the TestSupport setup.
 * The first test waits for three rows, checks their labels, then taps the audio row and follows it
 * into Downtubepro.progressDownloads and into the shadow DownloadManager's request. The second
 * test checks that an id with no streams ends in a toast and a finishing activity.
 */
package com.talnelio.downtubeplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Module.ProgressDownload;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private DownloadActivity open(String id) throws Exception {
        TestSupport.useStandIn();
        return Robolectric.buildActivity(DownloadActivity.class,
                new Intent().putExtra("VidId", id).putExtra("VidTitle", "Sunrise")).setup().get();
    }

    @Test
    public void listsTheStreamsAndATapDownloadsOne() throws Exception {
        DownloadActivity activity = open("PtYgjmUhBel");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.linksRecV);
        // Extraction finishes asynchronously, so the test polls until all three rows exist.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Video 720p", TestSupport.text(list, 0, R.id.qualityTxtV));
        assertEquals("mp4", TestSupport.text(list, 0, R.id.formatTxtV));
        assertEquals("Audio 128 kbit/s", TestSupport.text(list, 1, R.id.qualityTxtV));
        assertEquals("mp3", TestSupport.text(list, 1, R.id.formatTxtV));
        // The rows keep the extractor's order: 720p, then audio, then 1080p60.
        assertEquals("Video 1080p60", TestSupport.text(list, 2, R.id.qualityTxtV));

        TestSupport.tap(list, 1);
        // Index 0 relies on progressDownloads being empty when the test starts.
        ProgressDownload added = Downtubepro.progressDownloads.get(0);
        assertEquals("Sunrise.m4a", added.getTitle());
        assertEquals("/storage/emulated/0/./Youtube/Sunrise.m4a", added.getDownloadPath());
        // The request is looked up by the id stored on the entry, which proves that the entry and
        // the enqueued download match.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(Downtubepro.downloadManager).getRequest(added.getId()));
        assertEquals("Sunrise.m4a", request.getTitle().toString());
        assertEquals("/storage/emulated/0/./Youtube/Sunrise.m4a", request.getDestination().getPath());
        // Only the end of the stream URL is compared.
        assertTrue(request.getUri().toString().endsWith("/media/PtYgjmUhBel/140.m4a"));
    }

    @Test
    public void anUnknownVideoShowsAMessageAndCloses() throws Exception {
        DownloadActivity activity = open("unknown");
        // finish is called inside the extraction callback, so the test waits for isFinishing
        // before reading the toast.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("No streams found for this video", ShadowToast.getTextOfLatestToast());
    }
}
