/*
 * Tests the trending page, pager page 0, whose list is filled from YoutubeModule's trending data
 * served by the local API server. Scrolling near the end shows a ProgressHUD dialog and fetches
 * the next chart page. The adapter and Downtubepro.youtubeModule.getTrending both grow by that
 * page. Once a request comes back empty, no further request is made. Destroying the activity
 * during a load dismisses the dialog, while the fetch still finishes.
 */
package com.talnelio.downtubeplus.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Activities.PlayActivity;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Helpers.ProgressHUD;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrendingFragmentTest {

    @Test
    public void listsTheFirstPageAndOpensATappedVideo() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 0).findViewById(R.id.dataRecV);
        // The first chart page holds ten videos.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Ten Minute Pasta From Scratch", TestSupport.text(list, 1, R.id.titleTxtV));
        // The channel line joins the channel title and getViewsString's short count with " . ".
        assertEquals("Kitchen Notebook . 190.5K views", TestSupport.text(list, 1, R.id.channelNameTxtV));
        assertTrue(TestSupport.text(list, 1, R.id.dateTxtV).endsWith(" ago"));

        TestSupport.tap(list, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ChYgCfrL1sp", play.getStringExtra("VidId"));
        assertEquals("Ten Minute Pasta From Scratch", play.getStringExtra("VidTitle"));
        assertEquals("Kitchen Notebook", play.getStringExtra("ChanId"));
        // The publish time is passed on as a long extra.
        assertEquals(1791654720000L, play.getLongExtra("VidDate", 0));
        assertTrue(play.getStringExtra("ThumbUrl").endsWith("/vi/ChYgCfrL1sp/default.jpg"));
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageOnce() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 0).findViewById(R.id.dataRecV);
        // A first layout gives the list a size, so that scrollBy can move it.
        TestSupport.row(list, 0);
        // The large scroll starts one page load; the smaller scroll during that load must not
        // start another, which the dialog count at the end confirms.
        list.scrollBy(0, 5000);
        list.scrollBy(0, 100);
        // The loading dialog is shown while the page is fetched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The module's list grows in step with the adapter: 10 plus 10.
        assertEquals(20, Downtubepro.youtubeModule.getTrending().size());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // the third page is the chart's last: one more ask gets nothing, and then none is made
        TestSupport.row(list, 0);
        // This load brings the last 5 videos, 25 in all.
        list.scrollBy(0, 10000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // This request gets nothing back, and its dialog closes when it returns.
        list.scrollBy(0, 10000);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the end reached, this scroll starts no request, so three dialogs are shown in all,
        // one for each load.
        list.scrollBy(0, 10000);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void closingTheScreenWhileAPageLoadsTakesItsDialogDown() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 0).findViewById(R.id.dataRecV);
        TestSupport.row(list, 0);
        list.scrollBy(0, 5000);
        // The activity is destroyed while the page load started above is still running.
        TestSupport.controller.destroy();
        // The loading dialog is dismissed together with the activity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fetch still completes and is stored in the module after the screen is gone.
        TestSupport.waitFor(() -> Downtubepro.youtubeModule.getTrending().size() == 20);
    }
}
