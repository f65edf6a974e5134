/*
 * Tests the history page, pager page 2, which lists saved History records. save writes a record to
 * storage before MainActivity starts, so the page finds it when it loads. The tests check that
 * later entries come first, that a tap reopens PlayActivity for the stored id, and that the
 * clear-history menu item empties both storage and page. A toast is shown only when there was
 * something to clear.
 */
package com.talnelio.downtubeplus.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Activities.PlayActivity;
import com.talnelio.downtubeplus.Module.History;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private void save(String id, String title, long addDate) {
        History history = new History();
        history.setId(id);
        history.setTitle(title);
        history.setChanelName("Wild Ledger");
        history.setThumbnilUrl("http://127.0.0.1:1/" + id + ".jpg");
        // The video date is set one second before the add date, so both grow with each save.
        history.setDate(addDate - 1000);
        history.setAddDate(addDate);
        // saveThis persists the record, so the page's load finds it.
        history.saveThis();
    }

    @Test
    public void listsNewestFirstAndReopensATappedVideo() throws Exception {
        save("old", "Mountain Goats", 1000);
        save("new", "Coral Reef", 2000);
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 2).findViewById(R.id.videosRecV);
        // The entry with the larger addDate (2000 over 1000) is listed first.
        assertEquals("Coral Reef", TestSupport.text(list, 0, R.id.titleTxtV));
        assertEquals("Mountain Goats", TestSupport.text(list, 1, R.id.titleTxtV));

        TestSupport.tap(list, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The tapped row 1 passes its own id, "old", rather than the id of row 0.
        assertEquals("old", play.getStringExtra("VidId"));
        // The play intent carries FLAG_ACTIVITY_SINGLE_TOP.
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void clearHistoryFromTheMenuEmptiesThePage() throws Exception {
        save("v1", "Coral Reef", 1000);
        MainActivity main = TestSupport.startMain(3);
        View page = TestSupport.page(main, 2);
        // clickMenuItem runs the menu item through the activity as a user's tap would.
        shadowOf(main).clickMenuItem(R.id.clearHistoryItem);
        assertTrue(History.loadAll().isEmpty());
        // The page's list and empty text update at once, without the page being shown again.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.videosRecV)).getAdapter().getItemCount());
        TextView empty = (TextView) page.findViewById(R.id.emptyTxtV);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No history yet", empty.getText().toString());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingAnEmptyHistoryShowsNoToast() throws Exception {
        // Nothing is saved in this test, so storage holds no history.
        MainActivity main = TestSupport.startMain(3);
        TestSupport.page(main, 2);
        shadowOf(main).clickMenuItem(R.id.clearHistoryItem);
        // Clearing an already empty history shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
