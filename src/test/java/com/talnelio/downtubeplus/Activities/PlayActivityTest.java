/*
 * Robolectric tests for PlayActivity's display, its history writes and the intents its buttons
 * send. video builds an intent for an id and title with a fixed channel, a thumbnail URL from
 * TestSupport and a publish time 3 days 5 hours before now. The first test checks the views, the
 * first history row and both started intents. The second feeds new intents to one activity and
 * checks the history order and the replacement of a repeated id.
 */
package com.talnelio.downtubeplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Intent video(String id, String title) throws Exception {
        return new Intent(Downtubepro.CTX, PlayActivity.class).putExtra("VidId", id).putExtra("VidTitle", title)
                .putExtra("ChanId", "Paper Folds").putExtra("ThumbUrl", TestSupport.useStandIn() + "vi/" + id + "/default.jpg")
                .putExtra("VidDate", System.currentTimeMillis() - 3 * DAY - 5 * 3600 * 1000L);
    }

    private String text(PlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVideoSavesItAndHandsItOn() throws Exception {
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, video("v1", "Crane")).setup().get();
        assertEquals("Crane", text(activity, R.id.titleTxtV));
        assertEquals("Paper Folds", text(activity, R.id.channelTxtV));
        assertEquals("3 days ago", text(activity, R.id.dateTxtV));
        // The video just shown is expected first in loadAll.
        assertEquals("v1", History.loadAll().get(0).getId());

        activity.findViewById(R.id.playBtn).performClick();
        // getNextStartedActivity returns intents in start order, so the play intent comes out
        // before the download intent.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=v1", play.getDataString());

        activity.findViewById(R.id.downloadBtn).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("v1", download.getStringExtra("VidId"));
        assertEquals("Crane", download.getStringExtra("VidTitle"));
    }

    @Test
    public void aNewIntentSavesItsVideoAndASecondSaveKeepsOneNewerRow() throws Exception {
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, video("v1", "Crane")).setup();
        // The pauses keep the three saves' System.currentTimeMillis() values apart, so the
        // newest-first order checked below cannot depend on ties.
        Thread.sleep(5);
        controller.newIntent(video("v2", "Plane"));
        assertEquals("Plane", text(controller.get(), R.id.titleTxtV));
        Thread.sleep(5);
        // This reuses id v1 with a new title.
        controller.newIntent(video("v1", "Crane, folded again"));

        List<History> history = History.loadAll();
        // Three saves leave two rows: the second v1 save replaces the first, and its new title is
        // read back first as the newest row.
        assertEquals(2, history.size());
        assertEquals("v1", history.get(0).getId());
        assertEquals("Crane, folded again", history.get(0).getTitle());
        assertEquals("v2", history.get(1).getId());
    }
}
