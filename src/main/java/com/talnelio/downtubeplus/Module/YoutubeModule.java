package com.talnelio.downtubeplus.Module;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.talnelio.downtubeplus.Helpers.Auth;
import com.talnelio.downtubeplus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the YouTube Data API: the trending chart, page by page, and search.
 */
public class YoutubeModule {

    /** Setting (default shared preferences) with the API's root URL; the client's own by default. */
    public static final String ROOT_URL_SETTING = "api_root_url";
    public static final long PAGE_SIZE = 10;
    public static final long SEARCH_SIZE = 25;

    private final Context ctx;
    private final List<Video> trending = new ArrayList<>();
    private String nextPageToken;
    private boolean chartEnded = false;

    public YoutubeModule(Context ctx) {
        this.ctx = ctx;
    }

    /** The trending videos loaded so far. */
    public List<Video> getTrending() {
        return trending;
    }

    /**
     * Requests the next page of the trending chart and returns it without adding it to
     * getTrending(). Empty once the chart has no next page, or when the request fails.
     */
    public List<Video> getTrendingRequest() {
        if (chartEnded)
            return new ArrayList<>();
        try {
            VideoListResponse response = youtube().videos().list("snippet,statistics")
                    .setChart("mostPopular")
                    .setMaxResults(PAGE_SIZE)
                    .setPageToken(nextPageToken)
                    .setKey(ctx.getString(R.string.youtube_api_key))
                    .execute();
            nextPageToken = response.getNextPageToken();
            chartEnded = nextPageToken == null;
            return response.getItems() == null ? new ArrayList<Video>() : response.getItems();
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Videos matching the query; empty when the request fails. */
    public List<SearchResult> search(String query) {
        try {
            List<SearchResult> results = youtube().search().list("snippet")
                    .setType("video")
                    .setQ(query)
                    .setMaxResults(SEARCH_SIZE)
                    .setKey(ctx.getString(R.string.youtube_api_key))
                    .execute().getItems();
            return results == null ? new ArrayList<SearchResult>() : results;
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private YouTube youtube() {
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ROOT_URL_SETTING, YouTube.DEFAULT_ROOT_URL);
        return new YouTube.Builder(Auth.HTTP_TRANSPORT, Auth.JSON_FACTORY, null)
                .setRootUrl(rootUrl)
                .setApplicationName(ctx.getString(R.string.app_name))
                .build();
    }
}
