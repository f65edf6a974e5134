/*
 * Stand-in for the YouTube Data API server, on loopback, for tests and the start example. It serves
 * videos.list (chart=mostPopular, paged by maxResults and pageToken) and search.list (videos whose
 * title or channel holds q, case-insensitive) in the API's JSON shapes, and each video's stream list
 * (streams?v=<id>) for the stream extractor stand-in, all from the made-up videos in videos.tsv.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the rows of videos.tsv once at start, skipping lines that begin with #, and builds every
 * answer from them; handle picks a builder by path and sends its JSON with status 200, or an empty
 * object with 404 when the builder gives null.
 */
public class YoutubeApiServer {

    private final HttpServer server;
    private final List<String[]> videos = new ArrayList<>();

    private YoutubeApiServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                YoutubeApiServer.class.getResourceAsStream("videos.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; )
                if (!line.startsWith("#"))
                    videos.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static YoutubeApiServer start() throws IOException {
        return new YoutubeApiServer();
    }

    /** The root URL to give the app's api_root_url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        JSONObject body = null;
        try {
            // No API key or token is checked, unlike the real Data API, which refuses requests
            // that carry neither.
            switch (exchange.getRequestURI().getPath()) {
                case "/youtube/v3/videos":
                    body = videosList(query);
                    break;
                case "/youtube/v3/search":
                    body = searchList(query);
                    break;
                case "/streams":
                    body = streams(query.get("v"));
                    break;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = (body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // An unknown path, chart or video gets the body {} here, where the real API's error
        // answers hold an error object.
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject videosList(Map<String, String> query) throws JSONException {
        if (!"mostPopular".equals(query.get("chart")))
            return null;
        // The page token is the decimal start index that this server hands out itself as
        // nextPageToken, not an opaque token; with 12 videos, maxResults 5 and pageToken 5, rows 5
        // to 9 are served and nextPageToken is 10.
        int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int end = Math.min(videos.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        JSONArray items = new JSONArray();
        for (String[] video : videos.subList(start, end))
            items.put(new JSONObject().put("kind", "youtube#video").put("id", video[0])
                    .put("snippet", snippet(video))
                    .put("statistics", new JSONObject().put("viewCount", video[4])));
        JSONObject response = new JSONObject().put("kind", "youtube#videoListResponse").put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", videos.size()).put("resultsPerPage", items.length()));
        if (end < videos.size())
            response.put("nextPageToken", String.valueOf(end));
        return response;
    }

    private JSONObject searchList(Map<String, String> query) throws JSONException {
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (String[] video : videos)
            if (items.length() < max && (video[1].toLowerCase(Locale.ROOT).contains(q)
                    || video[2].toLowerCase(Locale.ROOT).contains(q)))
                items.put(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]))
                        .put("snippet", snippet(video)));
        return new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
    }

    private JSONObject streams(String videoId) throws JSONException {
        for (String[] video : videos)
            if (video[0].equals(videoId)) {
                JSONArray streams = new JSONArray();
                for (String stream : video[5].split(",")) {
                    String[] f = stream.split(" ");
                    streams.put(new JSONObject().put("itag", Integer.parseInt(f[0])).put("ext", f[1])
                            .put("height", Integer.parseInt(f[2])).put("fps", Integer.parseInt(f[3]))
                            .put("audioBitrate", Integer.parseInt(f[4]))
                            .put("url", url() + "media/" + videoId + "/" + f[0] + "." + f[1]));
                }
                return new JSONObject().put("streams", streams);
            }
        return null;
    }

    private JSONObject snippet(String[] video) throws JSONException {
        String thumbs = url() + "vi/" + video[0] + "/";
        return new JSONObject().put("publishedAt", video[3]).put("title", video[1]).put("channelTitle", video[2])
                .put("thumbnails", new JSONObject()
                        .put("default", new JSONObject().put("url", thumbs + "default.jpg").put("width", 120).put("height", 90))
                        .put("high", new JSONObject().put("url", thumbs + "hqdefault.jpg").put("width", 480).put("height", 360)));
    }
}
