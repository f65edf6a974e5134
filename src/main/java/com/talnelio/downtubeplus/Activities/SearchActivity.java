/*
 * Runs one search and lists the results. onCreate uses the Query extra as both the title and the
 * search text, hides the empty message and binds results to the adapter. SearchTask then fetches
 * the matches off the main thread. onPostExecute appends them, redraws the list and shows the
 * empty message only when nothing came back. A tapped row's SearchResult is turned into the extras
 * that PlayActivity reads.
 */
package com.talnelio.downtubeplus.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.api.services.youtube.model.SearchResult;
import com.talnelio.downtubeplus.Adapters.SearchResultAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.Helpers.OnRowTapListener;
import com.talnelio.downtubeplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos found for the extra Query; a tap opens one in PlayActivity.
 */
public class SearchActivity extends Activity {

    /**
     * The list is typed as Object, but only SearchResult values are ever added to it, and the tap
     * handler relies on that when it casts.
     */
    private final List<Object> results = new ArrayList<>();
    private SearchResultAdapter adapter;
    private TextView emptyTxtV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        String query = getIntent().getStringExtra("Query");
        setTitle(query);

        RecyclerView videosRecV = (RecyclerView) findViewById(R.id.videosRecV);
        emptyTxtV = (TextView) findViewById(R.id.emptyTxtV);
        emptyTxtV.setText(R.string.no_results);
        // The message is hidden until the search returns, so it does not show while results are
        // still loading.
        emptyTxtV.setVisibility(View.GONE);

        adapter = new SearchResultAdapter(this, results);
        videosRecV.setLayoutManager(new GridLayoutManager(this, 1));
        videosRecV.setAdapter(adapter);

        videosRecV.addOnItemTouchListener(new OnRowTapListener(this) {
            @Override
            public void onRowTap(int position) {
                SearchResult result = (SearchResult) adapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, PlayActivity.class);
                intent.putExtra("VidId", result.getId().getVideoId());
                intent.putExtra("VidTitle", result.getSnippet().getTitle());
                // ChanId carries the channel title, not an id.
                intent.putExtra("ChanId", result.getSnippet().getChannelTitle());
                // The publish time is sent as epoch millis, which PlayActivity reads back with
                // getLongExtra.
                intent.putExtra("VidDate", result.getSnippet().getPublishedAt().getValue());
                intent.putExtra("ThumbUrl", result.getSnippet().getThumbnails().getDefault().getUrl());
                startActivity(intent);
            }
        });

        // The query is passed to the task as its only parameter and read as queries[0].
        new SearchTask().execute(query);
    }

    private class SearchTask extends AsyncTask<String, Void, List<SearchResult>> {
        @Override
        protected List<SearchResult> doInBackground(String... queries) {
            // search returns an empty list on failure, never null, so the addAll below needs no
            // check.
            return Downtubepro.youtubeModule.search(queries[0]);
        }

        @Override
        protected void onPostExecute(List<SearchResult> found) {
            results.addAll(found);
            adapter.notifyDataSetChanged();
            // This runs after addAll, so a failed request and a query with no matches both show
            // the no-results text.
            emptyTxtV.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
