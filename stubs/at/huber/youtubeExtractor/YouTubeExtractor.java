/*
 * Stand-in for the YouTube stream extractor (at.huber.youtubeExtractor), which no registry serves.
 * Only the members the app calls. It asks the YouTube API stand-in (stubs/standin) for a video's
 * stream list; see YouTubeExtractor.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Off the main thread, takes the video id from the link, fetches "streams?v=<id>" from the root
 * URL in the app's api_root_url setting and reports the streams keyed by itag, or null when the
 * video is unknown or the server cannot be reached.
 */
public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private final String rootUrl;

    public YouTubeExtractor(Context context) {
        rootUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_root_url", "https://www.googleapis.com/");
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... links) {
        String videoId = Uri.parse(links[0]).getQueryParameter("v");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    rootUrl + "streams?v=" + Uri.encode(videoId)).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            JSONArray streams = new JSONObject(body.toString("UTF-8")).getJSONArray("streams");
            SparseArray<YtFile> ytFiles = new SparseArray<>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                Format format = new Format(stream.getInt("itag"), stream.getString("ext"),
                        stream.getInt("height"), stream.getInt("fps"), stream.getInt("audioBitrate"));
                ytFiles.put(format.getItag(), new YtFile(format, stream.getString("url")));
            }
            return ytFiles;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, new VideoMeta());
    }
}
