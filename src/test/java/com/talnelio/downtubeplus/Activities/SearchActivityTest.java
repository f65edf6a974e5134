/*
 * Drives the search screen end to end: a query submitted in MainActivity's search action starts
 * SearchActivity, whose list fills from the local API server that TestSupport points the app's
 * root setting at. The first test follows one intent from submit, to two result rows, to a tapped
 * row starting PlayActivity with that row's details. The second builds SearchActivity directly
 * with a "Query" extra to reach the state where nothing matches.
 */
package com.talnelio.downtubeplus.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aSubmittedSearchListsItsResultsAndOpensOne() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.searchItem).getActionView()).setQuery("KITCHEN", true);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // Robolectric records a started activity without launching it, so the intent MainActivity
        // produced is built into SearchActivity here by hand.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videosRecV);
        // Results arrive from background work, so the main looper is pumped until both matching
        // rows are bound.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ten Minute Pasta From Scratch", TestSupport.text(list, 0, R.id.titleTxtV));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTxtV).getVisibility());

        // Row 1 rather than row 0 is tapped, so the extras checked below prove that the tapped
        // row's own video is passed on.
        TestSupport.tap(list, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Homemade Sourdough Day One", play.getStringExtra("VidTitle"));
        assertEquals("Kitchen Notebook", play.getStringExtra("ChanId"));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyText() throws Exception {
        // No MainActivity is started in this test, so the API root setting has to be written
        // directly before the activity runs its query.
        TestSupport.useStandIn();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("Query", "no such video")).setup().get();
        TextView empty = (TextView) activity.findViewById(R.id.emptyTxtV);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results", empty.getText().toString());
    }
}
