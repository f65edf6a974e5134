package com.talnelio.downtubeplus;

import android.support.v7.widget.RecyclerView;

import com.google.api.services.youtube.model.Video;
import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Adapters.TrendingListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (README): the YouTube stand-in on a free loopback port, the app's setting pointed
 * at it, MainActivity launched, and what the trending page lists printed.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainActivity main = TestSupport.startMain(3);
        RecyclerView list = (RecyclerView) TestSupport.page(main, 0).findViewById(R.id.dataRecV);
        TrendingListAdapter adapter = (TrendingListAdapter) list.getAdapter();
        System.out.println("Trending:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Video video = (Video) adapter.getItem(i);
            System.out.println("  " + video.getSnippet().getTitle() + " - " + video.getSnippet().getChannelTitle()
                    + " . " + Downtubepro.getViewsString(video.getStatistics().getViewCount()) + " views");
        }
    }
}
